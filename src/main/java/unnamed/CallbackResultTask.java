/*
 * Answers a page's request for download status: it reads callbackId from the request, fetches the
 * current status JSON from DownloadTaskHelper and returns both to the page through
 * BrivoViaClientJSBridge.callbackJS.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONObject;

public final class CallbackResultTask implements Runnable {
    final JSONObject request;
    final WebView webView;

    public CallbackResultTask(JSONObject requestJson, WebView webView) {
        this.request = requestJson;
        this.webView = webView;
    }

    @Override // java.lang.Runnable
    public void run() {
        boolean succeed = true;
        String message = "";
        String callbackId = null;
        JSONObject downloadStatus = null;
        try {
            callbackId = this.request.getString("callbackId");
            downloadStatus = DownloadTaskHelper.getDownloadStatusJson();
        } catch (Exception e) {
            message = e.getMessage();
            Logger.logException(e);
            succeed = false;
        }
        // A failure in either step still produces a callback, with succeed false and the exception
        // message; callbackId or status stay null when not reached.
        BrivoViaClientJSBridge.callbackJS((BrowserTab) this.webView, callbackId, succeed, message, downloadStatus);
    }
}
