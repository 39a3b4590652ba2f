/*
 * Request callback for an Integer result. On success it dismisses the loading dialog and passes
 * the number, with the page and jump data it holds, to handleIntegerResult. On failure it
 * dismisses the dialog and shows a toast.
 */
package unnamed;

import android.app.Activity;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

public final class CaptchaIntegerCallback implements RequestCallback<Integer> {

    final LoadingDialog loadingDialog;
    final Activity activity;
    final String callbackId;
    final int requestCode;
    final BrowserTab browserTab;
    final String extraData;

    public CaptchaIntegerCallback(LoadingDialog loadingDialog, Activity activity, String callbackId,
                                 int requestCode, BrowserTab browserTab, String extraData) {
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        this.callbackId = callbackId;
        this.requestCode = requestCode;
        this.browserTab = browserTab;
        this.extraData = extraData;
    }

    @Override
    public void onSuccess(Integer result) {
        UiHelper.cancelDialog(loadingDialog);

        // The argument order here differs from the constructor's: callbackId and requestCode come
        // before browserTab.
        BrivoViaClientJSBridge.handleIntegerResult(
                result, activity, callbackId, requestCode, browserTab, extraData);
    }

    @Override
    public void onFailure(int errorCode, final String message) {
        UiHelper.cancelDialog(loadingDialog);
        // No JS callback is sent on failure; only the toast tells the user.
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.no_network);
        } else {
            ToastUtil.showMessage(message);
        }
    }
}
