/*
 * Callback passed to loginWithCallback by showSignInDialog. It returns early on failure or null
 * data, and otherwise reads "code" from the result, defaulting to -1.
 */
package unnamed;

import org.json.JSONObject;

class SignInCallback extends LoginCallback3 {

	final AccountManager owner;

	SignInCallback(AccountManager owner, LoginInfo loginInfo) {
		super(loginInfo);
		this.owner = owner;
	}

	@Override
	public void dispatchResult(boolean success, String message, JSONObject data) {
		if (!success || data == null) {
			return;
		}
		final int code = JsonUtils2.optInt(data, "code", -1);
		if (code == 1) {
		}
	}
}
