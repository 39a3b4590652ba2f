/*
 * Hands the login details to the base callback and keeps the verify callback that started the pull
 * login; handleResult takes no action.
 */
package unnamed;

import org.json.JSONObject;

class UcidRequestCallback extends JsonResultCallback2 {

	final UcidVerifyCallback callback;

	UcidRequestCallback(UcidVerifyCallback ucidCallback, LoginInfo loginInfo) {
		super(loginInfo);
		callback = ucidCallback;
	}

	@Override
	public void handleResult(boolean success, String message, JSONObject data) {
	}
}
