/*
 * Handles a page's request to unfollow a game. For a logged-in user the request goes to the server
 * through InterestManager with an UnfollowGameCallback. Otherwise the state changes through
 * followGameWithSync, a toast is shown and the page is told at once that the unfollow succeeded
 * with a fixed code. The stat event is reported for any positive game id either way.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.game.Game;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnfollowGameTask implements Runnable {
    final JSONObject request;
    final WebView webView;

    public UnfollowGameTask(JSONObject requestJson, WebView webView) {
        this.request = requestJson;
        this.webView = webView;
    }

    @Override // java.lang.Runnable
    public void run() {
        int gameId = -1;
        String packageName = "";
        if (this.request != null) {
            String callbackId = "";
            Object statInfo = null;
            // A missing statInfo throws before gameId is read, leaving it at -1, so the request is
            // then ignored.
            try {
                if (this.request.has("callbackId")) {
                    callbackId = this.request.getString("callbackId");
                } else {
                    callbackId = "";
                }
                statInfo = this.request.get("statInfo");
                gameId = Game.getGameId(this.request);
                packageName = Game.getPkgName(this.request);
            } catch (JSONException e) {
                Logger.log(e);
            }
            if (gameId > 0) {
                if (AccountManager.getInstance().isLogined()) {
                    InterestManager.getInstance().checkFollowOnServer(BrivoViaClientApplication.getAppInstance(), gameId, packageName, true, new UnfollowGameCallback(this, statInfo, gameId, packageName, callbackId));
                } else {
                    InterestManager.getInstance().followGameWithSync(BrivoViaClientApplication.getAppInstance(), gameId, packageName, true);
                    BrivoViaClientApplication.getAppInstance().showAnimationsToast("取消成功!", null, 0, 0);
                    // The callbackId is empty here when the request had none.
                    BrivoViaClientJSBridge.notifyFollowResult(true, statInfo, gameId, packageName, false, this.webView, callbackId, 2000000);
                }
                StatHelper.reportWithJson(this.request, "btn_unbookonlinegame", null, null, null);
            }
        }
    }
}
