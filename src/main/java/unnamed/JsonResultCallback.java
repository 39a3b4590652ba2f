/*
 * Adapts the confirm dialog's JSON callback to a Boolean one. Any success becomes true and the
 * JSON is ignored; failures pass through with their code and message.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Show add confirm dialog callback
 */
class JsonResultCallback implements RequestCallback<JSONObject> {
	final FriendManager manager;
	final RequestCallback callback;

	JsonResultCallback(FriendManager friendManager,
	        RequestCallback<Boolean> requestCallback) {
		this.manager=friendManager;
		this.callback=requestCallback;
	}

	@Override
	public void onSuccess(JSONObject json) {
		callback.onSuccess(true);
	}

	@Override
	public void onFailure(int errorCode, String errorMessage) {
		callback.onFailure(errorCode, errorMessage);
	}
}
