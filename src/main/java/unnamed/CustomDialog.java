/*
 * A full-screen Dialog whose content comes from a DialogContentHolder and whose setup goes through
 * Builder, which forwards each call to that holder or to the dialog. Button clicks go through
 * small listener classes that run the caller's callback and then dismiss Builder.dialog. Touches
 * that no view consumes reach onTouchEvent, which treats a press beyond the dialog root, widened
 * by touch slop, as a cancel. That path runs only when the local cancelable flag is set: it calls
 * the locally stored cancel listener and dismisses. setCancelable and setOnCancelListener only
 * fill these local fields; setCancelableFlag and setCancelListenerDirect reach the platform
 * behaviour.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class CustomDialog extends Dialog {

	private DialogContentHolder contentHolder;
	/**
	 * Called only from the outside-touch path in onTouchEvent; the platform's cancel listener is
	 * set separately through setCancelListenerDirect.
	 */
	private android.content.DialogInterface.OnCancelListener cancelListener;
	/**
	 * Gates only outside-touch dismissal and starts true, so a new dialog closes on an outside
	 * press until setCancelable(false) is called.
	 */
	private boolean cancelable = true;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public CustomDialog(Context context) {
		this(context, android.R.style.Theme_NoTitleBar);
	}

	private void initView(Context context) {
		// A partly transparent black background fills the full-screen window behind the content.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
		contentHolder = new DialogContentHolder();
		View dialogLayout = contentHolder.inflateView(context);
		ViewGroup.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// MATCH_PARENT in both directions makes the inflated layout fill the window, so the
		// visible panel's extent is set by dialogRoot inside it, which is what isTouchOutside
		// measures.
		setContentView(dialogLayout, dialogParams);
	}

	public boolean isOutsideTouch(Context context, MotionEvent event) {
		// All conditions must hold: the flag is set, the event is a press (ACTION_DOWN, not a move
		// or a release), and the point lies beyond the root's bounds.
		return cancelable && event.getAction() == MotionEvent.ACTION_DOWN
				&& isTouchOutside(context, event) && contentHolder != null;
	}

	@Override
	public void setCancelable(boolean flag) {
		// Super is not called, so back-key cancelling keeps the platform's setting;
		// setCancelableFlag changes that.
		cancelable = flag;
	}

	public void setCancelableFlag(boolean cancelable) {
		super.setCancelable(cancelable);
	}

	public void setCancelListenerDirect(OnCancelListener listener) {
		super.setOnCancelListener(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dialog.onTouchEvent only receives touches that no view consumed, so presses on clickable
		// controls never arrive here. dismiss is not cancel, so a listener set with
		// setCancelListenerDirect is not run on this path.
		if (isOutsideTouch(getContext(), event)) {
			if (cancelListener != null)
				cancelListener.onCancel(this);
			dismiss();
			// Returning true consumes the press so the superclass does not also handle it.
			return true;
		}
		return super.onTouchEvent(event);
	}

	private boolean isTouchOutside(Context context, MotionEvent event) {
		// Worked case: with slop 16 and root left 40, right 680, x = 20 is below 40 - 16 = 24 and
		// counts as outside, while x = 30 does not.
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = contentHolder.getDialogRoot();
		final int top = decorView.getTop();
		final int bottom = decorView.getBottom();
		final int right = decorView.getRight();
		final int left = decorView.getLeft();
		return (x < -slop) || (y < -slop) || (x > (right + slop))
				|| (x < (left - slop)) || (y > (bottom + slop))
				|| (y < (top - slop));
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		// Only stores the listener for onTouchEvent; since super is not called, a platform cancel
		// from the back key or cancel() will not invoke it.
		this.cancelListener = listener;
	}

	public DialogContentHolder getContentHolder() {
		return contentHolder;
	}

	@Override
	public void show() {
		// Set before super.show so that the window resizes, rather than being covered, when the
		// soft keyboard opens for fields in the content.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.show();
	}

	/**
	 * Creates the dialog at once and applies every setter to it immediately, so setters work in
	 * any order and still take effect after create.
	 */
	public static class Builder {
		private Context context;
		/**
		 * Package-visible so that the click listener classes can dismiss it.
		 */
		CustomDialog dialog;
		private DialogContentHolder holder;
		private int reserved = 0;

		public Builder(Context context) {
			this.context = context;
			dialog = new CustomDialog(context);
			holder = dialog.getContentHolder();
		}

		public Builder setCustomView(View customView, ViewGroup.LayoutParams layoutParams) {
			holder.addCustomView(customView, layoutParams);
			return this;
		}

		public Builder setCustomView(View customView) {
			holder.addCustomView(customView, null);
			return this;
		}

		/**
		 * 设置对话框标题.
		 */
		public Builder setTitle(CharSequence title) {
			holder.setTitle(title);
			return this;
		}

		/**
		 * Replaces any close-button listener set earlier, as setCloseButtonVisible does too, so
		 * the last call wins; here the callback runs before the dismiss.
		 */
		public Builder setCloseButton(boolean visible, final ConfirmListener clickListener) {
			holder.setCloseButton(visible, new ConfirmClickListener(this, clickListener));
			return this;
		}

		public Builder setCloseButtonVisible(boolean visible) {
			holder.setCloseButton(visible, new CloseClickListener(this));
			return this;
		}

		public Builder setMessage(CharSequence message) {
			holder.setMessage(message);
			return this;
		}

		public Builder setCheckBoxVisible(boolean visible) {
			holder.setCheckBoxVisible(visible);
			return this;
		}


		/**
		 * 清除确认按钮
		 */
		public Builder clearPositiveButton(boolean clickListener) {
			// Null text makes DialogContentHolder hide the button; its click listener is left
			// attached.
			holder.setPositiveText(null);
			return this;
		}

		public Builder setPositiveButton(CharSequence text) {
			holder.setPositiveText(text);
			return this;
		}

		public Builder setPositiveDismiss() {
			// Replaces any listener from setPositiveListener; a click then only dismisses.
			holder.setPositiveClickListener(new PositiveDismissListener(this));
			return this;
		}

		/**
		 * 设置确定提示框按钮的点击事件
		 */
		public Builder setPositiveListener(final ConfirmListener listener) {
			// The listener runs before dismiss and must be non-null, since PositiveClickListener
			// calls it without a check.
			holder.setPositiveClickListener(new PositiveClickListener(this, listener));
			return this;
		}

		/**
		 * 设置对话框的取消按钮是否可见.
		 */
		public Builder setNegativeButtonVisible(boolean visible) {
			holder.setNegativeVisible(visible);
			return this;
		}

		/**
		 * 设置取消按钮是否可点击
		 */
		public Builder setNegativeButtonEnabled(boolean visible) {
			holder.setNegativeEnabled(visible);
			return this;
		}

		/**
		 * Set whether the content divider is visible.
		 */
		public Builder setFooterVisible(boolean visible) {
			holder.setFooterVisible(visible);
			return this;
		}

		public Builder setNegativeButton(CharSequence text) {
			holder.setNegativeText(text);
			return this;
		}

		public Builder setNegativeListener(final ActionListener negativeClickListener) {
			holder.setNegativeClickListener(new NegativeClickListener(this, negativeClickListener));
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			// Goes through the overridden setter, so only outside-touch dismissal changes, not the
			// back key.
			dialog.setCancelable(cancelable);
			return this;
		}

		public Builder setCancelableFlag(boolean cancelable) {
			dialog.setCancelableFlag(cancelable);
			return this;
		}

		public Builder setOnCancelListener2(final OnCancelListener listener) {
			// The platform cancel listener: it runs on the back key or cancel(), not on the
			// outside-touch dismissal in onTouchEvent.
			dialog.setCancelListenerDirect(listener);
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancel) {
			dialog.setCanceledOnTouchOutside(cancel);
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
			// Fires on every dismissal, including those made by the button listeners and by the
			// outside-touch path.
			dialog.setOnDismissListener(onDismissListener);
			return this;
		}

		public CustomDialog create() {
			// The dialog is assigned in the constructor, so repeated calls return that same
			// instance.
			if (dialog != null) {
				return dialog;
			} else {
				return new CustomDialog(context);
			}
		}

	}

	public interface ConfirmListener {
		public void onConfirm();
	}

	public interface ActionListener {
		public void onAction();
	}
}
