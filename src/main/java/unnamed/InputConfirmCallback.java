/*
 * Confirms the rename dialog: non-empty input goes to GroupSettingsFragment2.updateName, empty
 * input only shows a toast, and the keyboard is hidden in both cases.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * 修改群名称提交
 * 
 */
class InputConfirmCallback implements CustomDialog.ConfirmListener {

	final GroupSettingsFragment2 fragment;
	final EditText inputView;

	InputConfirmCallback(GroupSettingsFragment2 fragment,
			EditText inputView) {
		super();
		this.fragment = fragment;
		this.inputView = inputView;
	}

	@Override
	public void onConfirm() {
		// Only zero-length text is rejected; whitespace-only names are passed on.
		if (!TextUtils.isEmpty(inputView.getText())) {
			fragment.updateName(inputView.getText().toString());
		} else {
			BrivoViaClientApplication.getAppInstance().showToastRes(
					R.string.group_settings_name_empty);
		}
		InputUtil.hideKeyboard(fragment.getBaseActivity(),
				inputView.getWindowToken());
	}
}
