/*
 * Runnable that answers the page's follow list query. It takes the followed games from
 * FollowGameService, turns each one into an object with gameId and packageName, and sends the
 * array to the callbackId found in params.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FollowAppsTask implements Runnable {

    final JSONObject params;
    final WebView webView;

    public FollowAppsTask(JSONObject params, WebView webView) {
        this.params = params;
        this.webView = webView;
    }

    @Override
    public void run() {
        boolean isSuccess = true;
        // The list is fetched outside the try, so an exception from the service escapes run and no
        // callback is sent.
        List<InterestedGame> interestedGames = ServiceLocator.getService(FollowGameService.class).getFollowGameList();
        String errorMsg = "";

        JSONArray jsArrFollowApps = null;
        String sCallbackId = null;
        try {
            Logger.debug("%s into getFollowApps", "JSBridge#");
            sCallbackId = params.getString("callbackId");
            jsArrFollowApps = new JSONArray();
            JSONObject jsObj = null;
            for (InterestedGame installedGame : interestedGames) {
                // Entries with gameId -1 are left out of the reply.
                if (-1 == installedGame.gameId) {
                    continue;
                }
                jsObj = new JSONObject();
                jsObj.put("gameId", installedGame.gameId);
                jsObj.put("packageName", installedGame.packageName);
                jsArrFollowApps.put(jsObj);
            }
        } catch (Exception ex) {
            // On a JSON error the callback still runs, with isSuccess false and the exception
            // message. If callbackId itself was missing, sCallbackId stays null.
            isSuccess = false;
            errorMsg = ex.getMessage();
            Logger.error(ex);
        }
        // The cast requires webView to be a BrowserTab.
        BrivoViaClientJSBridge.callbackJS(
                (BrowserTab) webView, sCallbackId, isSuccess, errorMsg, jsArrFollowApps);
    }
}
