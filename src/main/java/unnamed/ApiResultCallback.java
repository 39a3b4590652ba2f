/*
 * Adapts a boolean-result callback to a RequestCallback. A true result passes the JSON to
 * onSuccess; a false result reports onFailure with code -1 and the given message.
 */
package unnamed;

import org.json.JSONObject;

class ApiResultCallback implements ResultCallback2 {
	final FriendManager manager;
	final RequestCallback callback;

	ApiResultCallback(FriendManager friendManager,
	        RequestCallback<JSONObject> requestCallback) {
		this.manager=friendManager;
		this.callback=requestCallback;
	}

	@Override
	public void onResult(boolean result, String erroMsg, JSONObject json) {
		if (result) {
			callback.onSuccess(json);
		} else {
			callback.onFailure(-1, erroMsg);
		}
	}
}
