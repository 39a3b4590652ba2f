/*
 * Handles the two choices of the duplicate-account dialog opened by
 * BindPhoneDialog.startUcidVerify: the negative choice closes the bind dialog and starts a pull
 * login for the existing ucid, and the positive one returns to phone entry.
 */
package unnamed;

import android.view.View;

class UcidVerifyCallback implements ConfirmDialog2.ConfirmCallback {
	final BindPhoneDialog dialog;
	final int ucid;

	UcidVerifyCallback(BindPhoneDialog fragment, int ucid) {
		dialog = fragment;
		this.ucid = ucid;
	}

	@Override
	public void onNegative(boolean isCheckBoxChecked) {
		StatManager.getInstance().addStatWithAllValues("btn_changeucid", "sjyz_yyz","","");
		dialog.dismiss();
		LoginInfo loginInfo = new LoginInfo(1);
		loginInfo.setCustomTitle(dialog.appContext.getString(R.string.verify_account_title));
		loginInfo.setLoginType("uc");
		loginInfo.setTitle("floatview");
		loginInfo.setAccount(Integer.toString(ucid));
		AccountManager.getInstance().pullLogin(new UcidRequestCallback(this, loginInfo));
	}

	@Override
	public void onPositive(boolean isCheckBoxChecked) {
		StatManager.getInstance().addStatWithAllValues("btn_changephonenum", "sjyz_yyz","","");
		dialog.verifyCodeLayout.setVisibility(View.VISIBLE);
		// Clearing both fields fires afterTextChanged, which disables the bind button again.
		dialog.phoneInput.setText("");
		dialog.codeInput.setText("");
	}
}
