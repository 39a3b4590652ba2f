/*
 * Full-screen dialog built from R.layout.dialog_confirm over a translucent black backdrop, with a
 * message, positive and negative buttons and an optional checkbox. Both buttons share one
 * ButtonClickListener, which routes to onPositiveClicked or onNegativeClicked; each of those
 * reports to the ConfirmListener, if one is set, and then dismisses. showDialog picks the visible
 * parts before showing, and the setters change texts at any time.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmDialog extends Dialog {

	public interface ConfirmListener {
		void onPositive(boolean checked);

		void onNegative(boolean checked);
	}

	/**
	 * Compares the clicked view with the two button fields by identity; any other view is ignored.
	 */
	final class ButtonClickListener implements View.OnClickListener {
		private ButtonClickListener() {
		}

		@Override
		public void onClick(View view) {
			if (positiveButton == view)
				onPositiveClicked();
			else if (negativeButton == view)
				onNegativeClicked();
		}
	}

	private ConfirmListener listener = null;
	private CheckBox checkBox;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;
	private TextView titleView;
	private TextView contentView;
	private LinearLayout checkBoxContainer;
	private View divider;
	private View checkBoxLayout;

	public ConfirmDialog(Context context) {
		// Passing nulls keeps the texts already in the layout, because each null is skipped below.
		this(context, null, null, null);
	}

	private ConfirmDialog(Context context, String message,
			String positiveButtonText, String negativeButtonText) {
		super(context, android.R.style.Theme_NoTitleBar);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x99000000));
		setContentView(R.layout.dialog_confirm);
		this.checkBox = ((CheckBox) findViewById(R.id.check));
		this.messageView = ((TextView) findViewById(R.id.message));
		this.checkBoxLayout = findViewById(R.id.lyt_check_layout);
		this.divider = findViewById(R.id.divider_vertical);

		if (message != null)
			this.messageView.setText(message);
		ButtonClickListener buttonClickListener = new ConfirmDialog.ButtonClickListener();

		this.positiveButton = ((Button) findViewById(R.id.positive_button));
		this.positiveButton.setOnClickListener(buttonClickListener);
		this.positiveButton.setTag(this);
		if (positiveButtonText != null)
			this.positiveButton.setText(positiveButtonText);
		this.negativeButton = ((Button) findViewById(R.id.negative_button));
		this.negativeButton.setOnClickListener(buttonClickListener);
		this.negativeButton.setTag(this);
		if (negativeButtonText != null)
			this.negativeButton.setText(negativeButtonText);

		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.title_html);

		checkBoxContainer = (LinearLayout) findViewById(R.id.lyt_checkbox);
	}

	private ConfirmDialog.ConfirmListener getListener() {
		return listener;
	}

	private void onNegativeClicked() {
		ConfirmDialog.ConfirmListener confirmListener = getListener();
		if (confirmListener != null) {
			// A hidden checkbox always reports false here, even if it was left ticked.
			confirmListener.onNegative(hasCheckBox() && isChecked());
		}
		dismissIfShowing();
	}

	private void onPositiveClicked() {
		ConfirmListener listener = getListener();
		if (listener != null) {
			listener.onPositive(hasCheckBox() && isChecked());
		}
		dismissIfShowing();
	}

	public void setPositiveText(String text) {
		this.positiveButton.setText(text);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setTitleHtml(String html) {
		titleView.setText(Html.fromHtml(html), TextView.BufferType.SPANNABLE);
	}

	/**
	 * Unhides the extra view and sets the string as plain text; unlike setTitleHtml, no HTML is
	 * parsed.
	 */
	public void setExtraText(String html) {
		contentView.setVisibility(View.VISIBLE);
		contentView.setText(html);
	}

	/**
	 * Reads only the checkbox's own visibility, so hiding checkBoxLayout or checkBoxContainer in
	 * showDialog leaves this result unchanged.
	 */
	public boolean hasCheckBox() {
		return this.checkBox.getVisibility() == View.VISIBLE;
	}

	public boolean isChecked() {
		return this.checkBox.isChecked();
	}

	/**
	 * Returns whether the dialog was showing, which stays true even if dismiss threw and the
	 * exception was only logged.
	 */
	public boolean dismissIfShowing() {
		boolean isShowing = false;
		if (this.isShowing()) {
			isShowing = true;
			try {
				dismiss();
			} catch (Exception e) {
				Logger.warn(e);
			}
		}
		return isShowing;
	}

	/**
	 * Does nothing and returns false while already showing. showCheck true shows the negative
	 * button and hides the checkbox row and divider; false does the reverse. needCheck alone
	 * decides the checkbox container. Returns true once a show was attempted, even if it threw.
	 */
	public boolean showDialog(boolean showCheck, boolean needCheck) {
		boolean isShown = false;
		if (!this.isShowing()) {
			if (showCheck) {
				this.negativeButton.setVisibility(View.VISIBLE);
			} else {
				this.negativeButton.setVisibility(View.GONE);
			}

			int value = showCheck ? View.GONE : View.VISIBLE;
			this.checkBoxLayout.setVisibility(value);
			this.divider.setVisibility(value);
			if (needCheck) {
				checkBoxContainer.setVisibility(View.VISIBLE);
			} else {
				checkBoxContainer.setVisibility(View.GONE);
			}
			try {
				show();
			} catch (Exception e) {
				Logger.warn(e);
			}
			isShown = true;
		}
		return isShown;
	}

}
