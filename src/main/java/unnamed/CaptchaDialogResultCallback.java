/*
 * Receives the captcha verification reply that CaptchaDialogCallback started. Either way it first
 * dismisses the loading dialog. A reply carrying a captchaKey means the captcha must be asked
 * again; any other reply gives the page a success callback and tells the captcha dialog to close.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class CaptchaDialogResultCallback implements RequestManager.RequestListener {

    final CaptchaDialogCallback owner;
    final LoadingDialog loadingDialog;

    CaptchaDialogResultCallback(CaptchaDialogCallback owner, LoadingDialog loadingDialog) {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        UiHelper.cancelDialog(loadingDialog);
        // A new captchaKey in the reply goes out on the event bus so the open dialog can reload
        // with it, and no JS callback is sent in that case.
        if (resultData != null && resultData.containsKey("captchaKey")) {
            BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(
                    Message3.MessageType.VERIFY_CODE_REFRESH, resultData.getString("captchaKey"));
        } else {
            BrivoViaClientJSBridge.callbackJS(
                    owner.browserTab, owner.callbackId, true, "", true);
            BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.VERIFY_CODE_CLOSE, null);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, final String message) {
        UiHelper.cancelDialog(loadingDialog);
        // Without network, a fixed no-network toast replaces the server message, and no JS
        // callback is sent on error.
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.no_network);
        } else {
            ToastUtil.showMessage(message);
        }
    }
}
