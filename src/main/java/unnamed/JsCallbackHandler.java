/*
 * Completes a WebViewResultCallback by passing its success flag, message and result JSON to the
 * page through callbackJS for the given callbackId; the cast means the WebView must be a
 * BrowserTab.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONObject;

public final class JsCallbackHandler extends WebViewResultCallback {
    public JsCallbackHandler(WebView webView, String url, LoginInfo loginInfo) {
        super(webView, url, loginInfo);
    }

    @Override
    public void handleWebResult(WebView webView, String callbackId, boolean success, String message, JSONObject result) {
        BrivoViaClientJSBridge.callbackJS((BrowserTab) webView, callbackId, success, message, result);
    }
}
