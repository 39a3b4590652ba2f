package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog that offers a newer client: title, notes, package size, a "don't ask again" box and
 * the cancel / upgrade buttons.
 */
public class UpgradeDialog extends Dialog implements View.OnClickListener {

	public interface UpgradeDialogButtonListener {
		void onConfirm(boolean checkboxChecked);

		void onCancel(boolean checkboxChecked);
	}

	private final TextView titleView;
	private final TextView messageView;
	private final TextView subMessageView;
	private final TextView fileInfoView;
	private final CheckBox checkBox;
	private final Button cancelButton;
	private final Button okButton;
	private UpgradeDialogButtonListener listener;
	private Object tag;

	public UpgradeDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);
		titleView = new TextView(context);
		messageView = new TextView(context);
		subMessageView = new TextView(context);
		fileInfoView = new TextView(context);
		checkBox = new CheckBox(context);
		checkBox.setText("不再提示");
		checkBox.setVisibility(View.GONE);
		LinearLayout buttons = new LinearLayout(context);
		cancelButton = new Button(context);
		cancelButton.setText("取消");
		okButton = new Button(context);
		okButton.setText("立即更新");
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		buttons.addView(cancelButton);
		buttons.addView(okButton);
		root.addView(titleView);
		root.addView(messageView);
		root.addView(subMessageView);
		root.addView(fileInfoView);
		root.addView(checkBox);
		root.addView(buttons);
		setContentView(root);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setMessageHtml(String html) {
		messageView.setText(html == null ? "" : Html.fromHtml(html));
	}

	public void setSubMessage(String subMessage) {
		subMessageView.setText(subMessage);
	}

	/** the new version's name (not shown) and the size of its package */
	public void setFileInfo(String versionName, long size) {
		fileInfoView.setText(size > 0 ? "大小: " + JsonUtils2.formatSize(size) : "");
	}

	public void setButtonText(String text) {
		okButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	/** shows the "don't ask again" box */
	public void setCheckboxVisible(boolean visible) {
		checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setButtonListener(UpgradeDialogButtonListener listener) {
		this.listener = listener;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	@Override
	public void onClick(View v) {
		boolean checked = checkBox.isChecked();
		dismiss();
		if (listener != null) {
			if (v == okButton) {
				listener.onConfirm(checked);
			} else {
				listener.onCancel(checked);
			}
		}
	}
}
