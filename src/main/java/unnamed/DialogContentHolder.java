/*
 * Inflates the dialog layout, caches its child views in fields, and offers setters that
 * CustomDialog.Builder calls to fill them. inflateView must run before any other method, because
 * every setter and getDialogRoot read fields that it assigns; CustomDialog calls it from its
 * constructor. The text setters hide their button for null or empty text and show it otherwise.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogContentHolder {

	/**
	 * The visible dialog panel; CustomDialog checks outside touches against its bounds.
	 */
	private View dialogRoot;
	/**
	 * Holds the caller's views and is made visible by addCustomView.
	 */
	private ViewGroup container;
	private View divider;
	private TextView titleView;
	private ImageView closeButton;
	private TextView messageView;
	private CheckBox checkBox;
	private TextView extraTextView;
	private Button positiveButton;
	private Button negativeButton;
	private Context context;
	/**
	 * Hidden as soon as a custom view is added.
	 */
	private View placeholder;

	/**
	 * Inflating with a null parent leaves the root without layout params; CustomDialog supplies
	 * MATCH_PARENT params when it calls setContentView.
	 */
	@SuppressLint("InflateParams")
	public View inflateView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.gx_dialog_inner_common, null);
		dialogRoot = view.findViewById(R.id.dialog_root);
		container = (ViewGroup) view.findViewById(R.id.dialog_content);
		divider = view.findViewById(R.id.container_divider);
		titleView = (TextView) view.findViewById(R.id.common_title);
		closeButton = (ImageView) view.findViewById(R.id.close_button);
		messageView = (TextView) view.findViewById(R.id.common_message);
		extraTextView = (TextView) view.findViewById(R.id.common_extra_text);
		checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		positiveButton = (Button) view.findViewById(R.id.positive_button);
		negativeButton = (Button) view.findViewById(R.id.negative_button);
		placeholder = view.findViewById(R.id.placeholder);
		return view;
	}

	public View getDialogRoot() {
		return dialogRoot;
	}

	public void addCustomView(View customView, ViewGroup.LayoutParams layoutParams) {
		// Each call adds one more child, so calling it twice stacks both views in the container.
		placeholder.setVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);
		// Without params, addView gives the child the container's default layout params.
		if(layoutParams == null)
			container.addView(customView);
		else
			container.addView(customView, layoutParams);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setCloseButton(boolean visible, View.OnClickListener listener) {
		closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The listener is replaced even when the button is being hidden.
		closeButton.setOnClickListener(listener);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setCheckBoxVisible(boolean visible) {
		checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setPositiveText(CharSequence text) {
		// Example: null or "" gives GONE, and "OK" gives VISIBLE.
		positiveButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE
				: View.VISIBLE);
		positiveButton.setText(text);
	}

	public void setPositiveClickListener(View.OnClickListener listener) {
		positiveButton.setOnClickListener(listener);
	}

	public void setNegativeText(CharSequence text) {
		negativeButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE
				: View.VISIBLE);
		negativeButton.setText(text);
	}

	public void setNegativeClickListener(View.OnClickListener listener) {
		negativeButton.setOnClickListener(listener);
	}

	public void setNegativeVisible(boolean visible) {
		// Changes only visibility, so a later setNegativeText call overrides it based on its text.
		negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setNegativeEnabled(boolean enabled) {
		negativeButton.setEnabled(enabled);
	}

	public void setFooterVisible(boolean visible) {
		// Shows or hides only the divider view.
		divider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
