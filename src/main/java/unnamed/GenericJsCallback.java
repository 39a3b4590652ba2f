/*
 * Request callback that answers the page's callbackId with success and the value true, ignoring
 * the returned data. Failures only show a toast and send no JS reply.
 */
package unnamed;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

public final class GenericJsCallback implements RequestCallback {

    final BrowserTab browserTab;
    final String callbackId;

    public GenericJsCallback(BrowserTab browserTab, String callbackId) {
        this.browserTab = browserTab;
        this.callbackId = callbackId;
    }

    @Override
    public void onSuccess(Object data) {
        BrivoViaClientJSBridge.callbackJS(
                browserTab, callbackId, true, "", true);
    }

    @Override
    public void onFailure(int errorCode, final String errorMessage) {
        // When the network is down, the no-network text replaces the server message.
        if(NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.no_network);
        } else {
            ToastUtil.showMessage(errorMessage);
        }
    }
}
