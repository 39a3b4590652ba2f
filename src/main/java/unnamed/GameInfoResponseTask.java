/*
 * Runnable that answers a page's game info query. The gameInfo value in params decides between a
 * single lookup and a batch, and the result goes back to callbackId.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameInfoResponseTask implements Runnable {
    final JSONObject params;
    final WebView webView;

    public GameInfoResponseTask(JSONObject params, WebView webView) {
        this.params = params;
        this.webView = webView;
    }

    @Override
    public void run() {
        String callbackId = JsonUtils2.getString(params, "callbackId");
        Object result = null;

        Object mayObj = JsonUtils2.opt(params, "gameInfo");
        // A missing gameInfo, or one that is neither an object nor an array, leaves result null.
        if (mayObj != null) {
            if (mayObj instanceof JSONObject) {
                JSONObject jsInputData = (JSONObject) mayObj;

                result = BrivoViaClientJSBridge.getGameInfo(jsInputData);
            } else if (mayObj instanceof JSONArray) {
                JSONArray jsArrInputData = (JSONArray) mayObj;
                JSONArray jsArrReturn = new JSONArray();
                result = jsArrReturn;

                // A null batch result still yields an empty array, not null.
                JSONObject[] arrReturns = BrivoViaClientJSBridge.getGameInfos(jsArrInputData);
                if (arrReturns != null) {
                    for (int i = 0; i < arrReturns.length; i++) {
                        jsArrReturn.put(arrReturns[i]);
                    }
                }
            }
        }

        // The reply always reports success, even when result is null.
        BrivoViaClientJSBridge.callbackJS(
                (BrowserTab) webView, callbackId, true, "", result);
    }
}
