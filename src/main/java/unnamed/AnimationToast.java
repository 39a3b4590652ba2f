/*
 * Builds a toast view from an AnimationsToastInfo and shows it, or holds the info in a shared
 * static queue until flushPending drains it. showOrQueue makes that choice. showToast inflates the
 * layout, lets bindIcon, bindTitle and bindContent fill or hide its parts, then shows the toast
 * with that view. Adds and the flush both hold lock, so they never interleave, and the flush shows
 * entries in queued order before emptying the queue.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.model.pojo.AnimationsToastInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows toasts with a custom layout. A toast marked showAfterUserGuide is held in a queue until
 * flushPending, unless MainActivity.getInstance() is non-null (the home screen is up).
 */
public class AnimationToast {
	/**
	 * Only info objects are queued, so a toast that waits here loses any spannable text and later
	 * shows its plain content.
	 */
	private static List<AnimationsToastInfo> pendingToasts = new ArrayList<AnimationsToastInfo>();
	private static final Object lock = new Object();

	public static void show(AnimationsToastInfo toastInfo, Context context) {
		showOrQueue(toastInfo, context, null);
	}

	public static void showOrQueue(AnimationsToastInfo toastInfo,
			Context context, SpannableStringBuilder spanableStr) {
		if (toastInfo == null) {
			return;
		}
		// Shows at once when the toast doesn't wait for the guide, or when the main activity
		// instance already exists.
		if (toastInfo.showAfterUserGuide == false
				|| MainActivity.getInstance() != null) {
			showToast(toastInfo, context, spanableStr);
		} else {
			synchronized (lock) {
				pendingToasts.add(toastInfo);
			}
		}
	}

	public static void flushPending(Context context) {
		synchronized (lock) {
			for (AnimationsToastInfo toastInfo : pendingToasts) {
				showToast(toastInfo, context, null);
			}
			pendingToasts.clear();
		}
	}

	private static void showToast(AnimationsToastInfo toastInfo,
			Context context, SpannableStringBuilder spanableStr) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = null;
		// A layoutId of 0 picks the default layout. Any layout used needs a LinearLayout root and
		// R.id.tips and R.id.name TextViews, because the binders use those views without a null
		// check.
		if (toastInfo.layoutId == 0) {
			layout = (LinearLayout) inflater.inflate(R.layout.toast_comment,
					null);
		} else {
			layout = (LinearLayout) inflater.inflate(toastInfo.layoutId, null);
		}
		bindIcon(context, layout, toastInfo);

		TextView titleText = bindTitle(context, layout, toastInfo);
		bindContent(context, layout, titleText, toastInfo, spanableStr);
		Toast toast = new Toast(context);
		toast.setDuration(toastInfo.duration);
		toast.setView(layout);
		toast.show();
	}

	private static ImageView bindIcon(Context context, ViewGroup layout,
			AnimationsToastInfo toastInfo) {
		ImageView iconImage = (ImageView) layout.findViewById(R.id.icon);
		if (iconImage != null) {
			// An icon id of 0 hides the image, and a layout without R.id.icon is simply skipped.
			if (toastInfo.iconDrawableId == 0) {
				iconImage.setVisibility(View.GONE);
			} else {
				iconImage.setBackgroundDrawable(context.getResources()
						.getDrawable(toastInfo.iconDrawableId));
			}
		}
		return iconImage;
	}

	private static TextView bindTitle(Context context, ViewGroup layout,
			AnimationsToastInfo toastInfo) {
		TextView titleText = (TextView) layout.findViewById(R.id.tips);
		if (!TextUtils.isEmpty(toastInfo.title)) {
			titleText.setText(toastInfo.title);
		} else {
			titleText.setVisibility(View.GONE);
		}
		return titleText;
	}

	private static TextView bindContent(Context context, ViewGroup layout,
			TextView titleText, AnimationsToastInfo toastInfo,
			SpannableStringBuilder spanableStr) {
		TextView content = (TextView) layout.findViewById(R.id.name);
		if (!TextUtils.isEmpty(toastInfo.content)) {
			if (spanableStr != null) {
				content.setText(spanableStr);
			} else {
				content.setText(toastInfo.content);
			}
		} else {
			content.setVisibility(View.GONE);
			titleText.setSingleLine(false);
		}
		return content;
	}
}
