/*
 * Handles a page's request to follow a game. It builds an InterestedGame from the request's game
 * fields and, for a logged-in user, asks InterestManager to follow it on the server with a
 * FollowGameCallback that reports back to the page. The stat event is reported for every positive
 * game id, logged in or not.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.model.parcel.game.Game;
import app.velritia.cn.model.pojo.InterestedGame;

import org.json.JSONException;
import org.json.JSONObject;

public final class FollowGameTask implements Runnable {
    final JSONObject request;
    final WebView webView;

    public FollowGameTask(JSONObject requestJson, WebView webView) {
        this.request = requestJson;
        this.webView = webView;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.request == null) {
            return;
        }
        Logger.log("%s follow app json: %s", "JSBridge#", this.request);
        try {
            // callbackId is optional and null when absent, but statInfo is required: get throws
            // when the key is missing, ending the task with only a log entry.
            String callbackId = this.request.has("callbackId") ? this.request.getString("callbackId") : null;
            Object followStatInfo = this.request.get("statInfo");
            int gameId = Game.getGameId(this.request);
            // A non-positive game id ends the task with no callback and no stat.
            if (gameId > 0) {
                InterestedGame game = new InterestedGame();
                game.gameName = Game.getGameName(this.request);
                game.summary = this.webView.getContext().getString(R.string.follow_from_web);
                game.logourl = Game.getGameIcon(this.request);
                game.gameId = gameId;
                game.packageName = Game.getPkgName(this.request);
                // With no logged-in user nothing goes to the server and the page gets no follow
                // callback.
                if (AccountManager.getInstance().isLogined()) {
                    InterestManager.getInstance().followGameOnServer(game, true, new FollowGameCallback(this, followStatInfo, game, callbackId));
                }
                StatHelper.reportWithJson(this.request, "btn_bookonlinegame", null, null, null);
            }
        } catch (JSONException e) {
            Logger.log(e);
        }
    }
}
