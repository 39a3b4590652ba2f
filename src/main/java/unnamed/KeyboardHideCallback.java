/*
 * Hides the soft keyboard through the input view's window token whenever the rename dialog is
 * dismissed, however that happens.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 修改群名称对话框中隐藏软键盘
 * 
 */
class KeyboardHideCallback implements DialogInterface.OnDismissListener {

	final GroupSettingsFragment2 fragment;
	final EditText inputView;

	KeyboardHideCallback(GroupSettingsFragment2 fragment,
			EditText inputView) {
		super();
		this.fragment = fragment;
		this.inputView = inputView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		InputUtil.hideKeyboard(fragment.getBaseActivity(),
				inputView.getWindowToken());
	}
}
