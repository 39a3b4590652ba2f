/*
 * Shows a floating toast near the top of the screen with a message, title, description and an
 * action button. Clicks on the button or anywhere on the toast view run the optional listener and
 * then cancel the toast.
 */
package unnamed;

import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;

public class ToastHelper
{
	public static void showActionToast(CharSequence message, String title, String desc, View.OnClickListener listener)
	{
		BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();

		View view = LayoutInflater.from(app).inflate(R.layout.layout_toast_action, null);// 此处用app
																						// NOT
																						// ANY
																						// OTHER
		FloatingToast toast = new FloatingToast(app, view);
		Button button = (Button)view.findViewById(R.id.toast_action_button);
		button.setOnClickListener(new ToastButtonClickListener(listener, toast));

		view.setOnClickListener(new ToastRootClickListener(listener, toast));

		TextView msgView = (TextView)view.findViewById(R.id.toast_message);
		msgView.setText(message);

		TextView titleView = (TextView)view.findViewById(R.id.toast_action_message);
		titleView.setText(title);

		TextView descView = (TextView)view.findViewById(R.id.toast_action_message_des);
		descView.setText(desc);

		Display display = toast.getDisplay();
		// Width is the smaller of display width minus 12 and display height, so 720x1280 gives 708
		// and 1280x720 gives 720.
		toast.setWidth(Math.min(display.getWidth() - 12, display.getHeight()));
		toast.setPosition(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 6);
		toast.setDuration(3000);

		// The toast is queued through FloatingToast instead of being shown at once.
		toast.enqueue();
	}
}
