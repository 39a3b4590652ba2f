/*
 * Builds and shows a custom Toast from an AnimationsToastInfo. It inflates the toast_animations
 * layout, fills icon, title and content, then applies the info's gravity and duration.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.velritia.cn.model.pojo.AnimationsToastInfo;

public class ToastHelper2 {
	public static void showToast(AnimationsToastInfo info, Context context) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.toast_animations, null);
		
		ImageView icon = (ImageView) layout.findViewById(R.id.toast_icon);
		// An icon id of 0, which the reward toasts pass when the title or name is empty, hides the
		// icon.
		if (info.iconDrawableId == 0) {
			icon.setVisibility(View.GONE);
		}
		else {
			icon.setBackgroundResource(info.iconDrawableId);
		}
		
		TextView titleText = (TextView) layout.findViewById(R.id.title_text);
		titleText.setText(info.title);
		
		TextView contentText = (TextView) layout.findViewById(R.id.content_text);
		// Null content hides the content line and lets the title wrap onto several lines.
		if (info.content != null) {
			contentText.setText(info.content);
		}
		else {
			contentText.setVisibility(View.GONE);
			titleText.setSingleLine(false);
		}
		
		Toast toast = new Toast(context);
		
		toast.setGravity(info.position, 0, 0);
		toast.setDuration(info.duration);
		toast.setView(layout);
		toast.show();
	}
}
