/*
 * Handles the add-permission request of type 40014 started by FriendManager.checkAddPermission.
 * Success with a non-null bundle reports true. Status 5004000 while the activity is still alive
 * opens the add-confirm dialog, and the dialog's outcome reaches the same callback later instead
 * of an immediate failure.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.activity.NGBaseFragmentActivity;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * Check user for he can add friend or not
 */
class FriendCheckCallback implements RequestManager.RequestListener {

    final FriendManager manager;
    final RequestCallback callback;
    final NGBaseFragmentActivity activity;

    FriendCheckCallback(FriendManager friendManager,
			RequestCallback<Boolean> requestCallback,
			NGBaseFragmentActivity NGBaseFragmentActivity) {
		this.manager=friendManager;
		this.callback=requestCallback;
		this.activity=NGBaseFragmentActivity;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		case 40014:
			if (resultData != null) {
				callback.onSuccess(true);
			}
		default:
			break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
	        int errorType, String message) {
		switch (request.getRequestType()) {
		case 40014:
			// The liveness check keeps the dialog off a finishing or destroyed activity; in that
			// case the failure is reported instead.
			if (statusCode == 5004000 && FriendManager.accessIsActivityAlive(manager, activity)) {
				FriendManager.accessShowAddConfirm(manager,
						activity, callback);
			} else {
				// In every other failure case the caller is told of the failure at once.
				callback.onFailure(statusCode, message);
			}
		default:
			break;
		}
	}
}
