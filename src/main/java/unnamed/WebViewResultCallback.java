/*
 * A LoginCallback3 bound at construction to one WebView and page URL. dispatchResult passes both
 * along with each result's success flag, message and data to handleWebResult, which subclasses
 * implement.
 */
package unnamed;

import android.webkit.WebView;

import org.json.JSONObject;

public abstract class WebViewResultCallback extends LoginCallback3 {

    private WebView webView;
    private String pageUrl;

    protected WebViewResultCallback(WebView webView,String pageUrl, LoginInfo info) {
        super(info);
        this.webView = webView;
        this.pageUrl = pageUrl;
    }

    @Override
    public void dispatchResult(boolean success, String message, JSONObject data) {
        handleWebResult(webView, pageUrl, success, message, data);
    }

    public abstract void handleWebResult(WebView webView, String pageUrl,boolean success, String message, JSONObject data);

}
