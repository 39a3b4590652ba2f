/*
 * Reports the server's answer to an unfollow started by UnfollowGameTask through
 * notifyFollowResult. The first flag mirrors success as in the follow callback, but the fifth is
 * false on success and true on failure; resultMessage is dropped.
 */
package unnamed;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;

class UnfollowGameCallback implements ResultCallback {
    final UnfollowGameTask owner;
    final Object statInfo;
    final int gameId;
    final String packageName;
    final String callbackId;

    UnfollowGameCallback(UnfollowGameTask unfollowGameTask, Object statInfo, int gameId, String packageName, String callbackId) {
        this.owner = unfollowGameTask;
        this.statInfo = statInfo;
        this.gameId = gameId;
        this.packageName = packageName;
        this.callbackId = callbackId;
    }

    @Override
    public void onSuccess(int resultCode, String resultMessage) {
        BrivoViaClientJSBridge.notifyFollowResult(true, this.statInfo, this.gameId, this.packageName, false, this.owner.webView, this.callbackId, resultCode);
    }

    @Override
    public void onFailure(int resultCode, String resultMessage) {
        BrivoViaClientJSBridge.notifyFollowResult(false, this.statInfo, this.gameId, this.packageName, true, this.owner.webView, this.callbackId, resultCode);
    }
}
