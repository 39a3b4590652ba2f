/*
 * Turns a finished request of type 40026 into the integer from the bundle's "isSupportIm" entry
 * for the caller's callback. An error on that type becomes onFailure, and other types are ignored.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * 检测当前/目标用户是否支持网聊
 */
class ImSupportCallback implements RequestManager.RequestListener {
	final FriendManager manager;
	final RequestCallback callback;
	
	ImSupportCallback(FriendManager friendManager,
	        RequestCallback<Integer> friendInfoCallback) {
		this.manager=friendManager;
		this.callback=friendInfoCallback;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		case 40026:
			// A null bundle leaves the callback uncalled, and a missing key reads as 0 through
			// getInt.
			if (resultData != null) {
				int isSupport = resultData.getInt("isSupportIm");
				callback.onSuccess(isSupport);
			}
		default:
			break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
	        int errorType, String message) {
		switch (request.getRequestType()) {
		case 40026:
			callback.onFailure(statusCode, message);
		}
	}
}
