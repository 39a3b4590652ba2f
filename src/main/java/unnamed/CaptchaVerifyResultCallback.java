/*
 * Receives the captcha verification reply for a game jump. A reply with a captchaKey dismisses the
 * loading dialog and asks the open captcha dialog, over the event bus, to refresh with that key.
 * Any other reply runs the jump with the owner's stored data and closes the captcha dialog.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class CaptchaVerifyResultCallback implements RequestManager.RequestListener {

    final CaptchaVerifyCallback owner;
    final LoadingDialog loadingDialog;

    CaptchaVerifyResultCallback(CaptchaVerifyCallback owner, LoadingDialog loadingDialog) {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (resultData != null && resultData.containsKey("captchaKey")) {
            UiHelper.cancelDialog(loadingDialog);
            BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(
                    Message3.MessageType.VERIFY_CODE_REFRESH, resultData.getString("captchaKey"));
        } else {
            // The loading dialog is not dismissed here; it is handed to executeGameJump along with
            // the owner's jump data.
            BrivoViaClientJSBridge.executeGameJump(owner.browserTab,
                    owner.activity, owner.callbackId, owner.requestCode, owner.extraData, loadingDialog);
            BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.VERIFY_CODE_CLOSE, null);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, final String message) {
        // Errors dismiss the loading dialog and show the no-network text or the server message.
        UiHelper.cancelDialog(loadingDialog);
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.no_network);
        } else {
            ToastUtil.showMessage(message);
        }
    }
}
