/*
 * Receives the server's answer to a follow started by FollowGameTask and reports it to the page
 * through notifyFollowResult, with the stat info, the game's id and package, the owner task's
 * WebView, the callbackId and the result code.
 */
package unnamed;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.model.pojo.InterestedGame;

class FollowGameCallback implements ResultCallback {
    final FollowGameTask owner;
    final Object statInfo;
    final InterestedGame game;
    final String callbackId;

    FollowGameCallback(FollowGameTask followGameTask, Object statInfo, InterestedGame game, String callbackId) {
        this.owner = followGameTask;
        this.statInfo = statInfo;
        this.game = game;
        this.callbackId = callbackId;
    }

    /**
     * On success the first and fifth flags are both true, on failure both false; resultMessage is
     * not forwarded.
     */
    @Override
    public void onSuccess(int resultCode, String resultMessage) {
        BrivoViaClientJSBridge.notifyFollowResult(true, this.statInfo, this.game.gameId, this.game.packageName, true, this.owner.webView, this.callbackId, resultCode);
    }

    @Override
    public void onFailure(int resultCode, String resultMessage) {
        BrivoViaClientJSBridge.notifyFollowResult(false, this.statInfo, this.game.gameId, this.game.packageName, false, this.owner.webView, this.callbackId, resultCode);
    }
}
