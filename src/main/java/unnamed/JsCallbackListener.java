/*
 * Bound to one WebView and callbackId, forwards a single result (success flag, message and JSON)
 * to that page through callbackJS; the cast requires the WebView to be a BrowserTab.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONObject;

public final class JsCallbackListener implements ResultCallback2 {
    final WebView webView;
    final String callbackId;

    public JsCallbackListener(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    @Override
    public void onResult(boolean success, String message, JSONObject result) {
        BrivoViaClientJSBridge.callbackJS((BrowserTab) this.webView, this.callbackId, success, message, result);
    }
}
