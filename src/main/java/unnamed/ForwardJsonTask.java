/*
 * Runnable that, when run, passes the WebView and the page's params unchanged to
 * JsBridgeRouter.dispatchGiftGotSync.
 */
package unnamed;

import android.webkit.WebView;

import org.json.JSONObject;

public final class ForwardJsonTask implements Runnable {
    final WebView webView;
    final JSONObject params;

    public ForwardJsonTask(WebView webView, JSONObject params) {
        this.webView = webView;
        this.params = params;
    }

    @Override
    public void run() {
        JsBridgeRouter.dispatchGiftGotSync(this.webView, this.params);
    }
}
