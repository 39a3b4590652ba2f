/*
 * Turns a finished request of type 40024 into a Boolean for the caller's RequestCallback, read
 * from the bundle's "result" entry. An error on that type goes to onFailure with the status code
 * and message, and other request types are ignored.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class BooleanResultCallback implements RequestManager.RequestListener {
	final FriendManager manager;
	final RequestCallback callback;

	BooleanResultCallback(FriendManager friendManager,
	        RequestCallback<Boolean> requestCallback) {
		this.manager=friendManager;
		this.callback=requestCallback;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		case 40024:
			// A null bundle leaves the callback uncalled, and a missing key reads as false through
			// getBoolean.
			if (resultData != null) {
				boolean result = resultData.getBoolean("result");
				callback.onSuccess(result);
			}
		default:
			break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
	        int errorType, String message) {
		switch (request.getRequestType()) {
		case 40024:
		    callback.onFailure(statusCode, message);
		}
	}
}
