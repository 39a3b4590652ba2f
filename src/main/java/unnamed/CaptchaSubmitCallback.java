/*
 * Handles the reply of a submit request that may demand a captcha. Unlike CaptchaGameJumpCallback,
 * it dismisses the loading dialog before either branch. If isNeedCaptcha is set, the bridge opens
 * a submit captcha dialog with the returned key; otherwise the page's callbackId gets a success
 * reply at once.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

public final class CaptchaSubmitCallback implements RequestManager.RequestListener {

    final LoadingDialog loadingDialog;
    final Activity activity;
    final BrowserTab browserTab;
    final String extraData;
    final String callbackId;

    public CaptchaSubmitCallback(LoadingDialog loadingDialog, Activity activity,
                                 BrowserTab browserTab, String extraData, String callbackId) {
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        this.browserTab = browserTab;
        this.extraData = extraData;
        this.callbackId = callbackId;
    }

    @Override
    public void onRequestFinished(Request request, final Bundle resultData) {
        // With a null resultData nothing runs, not even the dialog dismissal.
        if (resultData != null) {
            boolean isNeedCaptcha = resultData.getBoolean("isNeedCaptcha", false);
            String captchaKey = resultData.getString("captchaKey");
            // A null key becomes the empty string before it reaches the dialog.
            if (captchaKey == null) {
                captchaKey = "";
            }
            UiHelper.cancelDialog(loadingDialog);

            if (isNeedCaptcha) {
                BrivoViaClientJSBridge.showSubmitCaptchaDialog(
                        captchaKey, activity, browserTab, extraData, callbackId);
            } else {
                // The success payload is the boolean true with an empty error message, the same
                // shape CaptchaDialogResultCallback sends after a verified captcha.
                BrivoViaClientJSBridge.callbackJS(
                        browserTab,
                        callbackId, true, "", true);
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode,
                  int errorType, final String message) {
        UiHelper.cancelDialog(loadingDialog);
        // Errors show either the no-network text or the server message, and send no JS reply.
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.no_network);
        } else {
            ToastUtil.showMessage(message);
        }
    }
}
