/*
 * Callback for the pull login started by showSignInDialog. handleResult does nothing with the
 * result.
 */
package unnamed;

import org.json.JSONObject;

class SignInDialogCallback extends JsonResultCallback2 {

	final AccountManager owner;

	SignInDialogCallback(AccountManager owner, LoginInfo loginInfo) {
		super(loginInfo);
		this.owner = owner;
	}

	@Override
	public void handleResult(boolean success, String message, JSONObject data) {

	}
}
