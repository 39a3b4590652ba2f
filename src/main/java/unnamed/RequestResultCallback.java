/*
 * Request listener that finishes a guild task request. For action 1 it first cancels the loading
 * dialog; then it passes either the success Bundle or the status code and message to the stored
 * RequestCallback.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

final class RequestResultCallback implements RequestManager.RequestListener {
	final int action;
	final LoadingDialog loading;
	final RequestCallback callback;
	RequestResultCallback(int action, LoadingDialog loading, RequestCallback callback) {
		this.action = action;
		this.loading = loading;
		this.callback = callback;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		if (action == 1) {//领取任务时关闭加载框
			UiHelper.cancelDialog(loading);
		}
		// The callback is called without a null check, so it must be set; it receives the raw
		// result Bundle.
		callback.onSuccess(resultData);
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
			String message) {
		if (action == 1) {//领取任务时关闭加载框
			UiHelper.cancelDialog(loading);
		}
		callback.onFailure(statusCode, message);
	}

}
