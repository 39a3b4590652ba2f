/*
 * Runnable that sets the sync type key in params to 0, which changes the caller's object in place,
 * then passes params to JsBridgeRouter.dispatchGiftBookSync.
 */
package unnamed;

import android.webkit.WebView;

import org.json.JSONObject;

public final class ReplyJsonTask implements Runnable {
    final JSONObject params;
    final WebView webView;
    public ReplyJsonTask(JSONObject params, WebView webView) {
        this.params = params;
        this.webView = webView;
    }

    @Override
    public void run() {
        JsonUtils2.putInt(params, GiftBookSyncHandler.syncTypeKey, 0);
        JsBridgeRouter.dispatchGiftBookSync(this.webView, this.params);
    }
}
