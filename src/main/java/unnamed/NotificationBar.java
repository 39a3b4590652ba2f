package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A tip bar shown over the top of an activity's window; one at a time. Type 1 hides itself after
 * a few seconds.
 */
public class NotificationBar {

	private static NotificationBar showing;

	private final ViewGroup parent;
	private final FrameLayout container;
	private int type;

	private NotificationBar(Activity activity, ViewGroup parent) {
		this.parent = parent;
		this.container = new FrameLayout(activity);
	}

	public static NotificationBar make(Activity activity, View parent) {
		return new NotificationBar(activity, (ViewGroup) parent);
	}

	public static boolean isTipShowing() {
		return showing != null;
	}

	public void setView(View view) {
		container.removeAllViews();
		container.addView(view);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		container.setOnClickListener(listener);
	}

	public void show() {
		if (showing != null) {
			showing.dismiss();
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		parent.addView(container, params);
		showing = this;
		if (type == 1) {
			container.postDelayed(new Runnable() {
				public void run() {
					dismiss();
				}
			}, 5000L);
		}
	}

	public void dismiss() {
		parent.removeView(container);
		if (showing == this) {
			showing = null;
		}
	}
}
