/*
 * Captcha dialog listener that hands the user's answer straight back to the page instead of
 * verifying it.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONObject;

public final class WebCaptchaCallback implements CaptchaDialog.CaptchaDialogListener {
    final WebView webView;
    final String callbackId;

    public WebCaptchaCallback(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    @Override
    public void onConfirm(String captchaKey, String captcha) {
        // Confirm replies with success and an object holding captcha and captchaKey.
        JSONObject result = new JSONObject();
        JsonUtils2.put(result, "captcha", (Object) captcha);
        JsonUtils2.put(result, "captchaKey", (Object) captchaKey);
        BrivoViaClientJSBridge.callbackJS(
                (BrowserTab) webView, callbackId, true, "", result);
    }

    @Override
    public void onCancel(String captchaKey) {
        BrivoViaClientJSBridge.callbackJS(
                (BrowserTab) webView, callbackId, false, "", null);
    }
}
