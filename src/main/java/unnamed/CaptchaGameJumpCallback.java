/*
 * Handles the reply of a game jump request that may demand a captcha. When the reply sets
 * isNeedCaptcha, the loading dialog is dismissed and the bridge shows a captcha dialog for the
 * same jump. Otherwise the jump runs at once through executeGameJump, which also receives the
 * still-open loading dialog. The jump data (callbackId, requestCode, extraData) is only carried
 * through to the bridge.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

public final class CaptchaGameJumpCallback implements RequestManager.RequestListener {

    final LoadingDialog loadingDialog;
    final Activity activity;
    final BrowserTab browserTab;
    final String callbackId;
    final int requestCode;
    final String extraData;

    public CaptchaGameJumpCallback(LoadingDialog loadingDialog, Activity activity,
                                   BrowserTab browserTab, String callbackId, int requestCode, String extraData) {
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        this.browserTab = browserTab;
        this.callbackId = callbackId;
        this.requestCode = requestCode;
        this.extraData = extraData;
    }

    @Override
    public void onRequestFinished(Request request, final Bundle resultData) {
        // Nothing runs when resultData is null.
        if (resultData != null) {
            boolean isNeedCaptcha = resultData.getBoolean("isNeedCaptcha", false);
            String captchaKey = resultData.getString("captchaKey");
            // A missing key becomes the empty string, so the captcha dialog always gets a non-null
            // key.
            if (captchaKey == null) {
                captchaKey = "";
            }
            if (isNeedCaptcha) {
                UiHelper.cancelDialog(loadingDialog);
                BrivoViaClientJSBridge.showGameJumpCaptchaDialog(captchaKey,
                        activity, browserTab, callbackId, requestCode, extraData);
            } else {
                BrivoViaClientJSBridge.executeGameJump(browserTab,
                        activity, callbackId, requestCode, extraData, loadingDialog);
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, final String message) {
        // Errors dismiss the loading dialog and show a toast: a fixed no-network message when the
        // network is down, otherwise the server message.
        UiHelper.cancelDialog(loadingDialog);
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.no_network);
        } else {
            ToastUtil.showMessage(message);
        }
    }
}
