/*
 * Starts unfollowing one game, taking one of three paths according to the login state and debug
 * mode.
 */
package unnamed;

import app.velritia.cn.model.pojo.InterestedGame;

class SingleUnbookTask implements Runnable {
    final InterestedGameFragment owner;
    final InterestedGame game;

    SingleUnbookTask(InterestedGameFragment owner, InterestedGame game) {
        this.owner = owner;
        this.game = game;
    }

    @Override
    public void run() {
        // Logged in and not in debug mode: show loading and ask the server through
        // checkFollowOnServer, with the result going to SingleUnbookCallback.
        if (AccountManager.getInstance().isLogined() && !AccountManager.getInstance().isDebugMode()) {
            InterestedGameFragment.showLoading(this.owner, "删除中...");
            InterestManager.getInstance().checkFollowOnServer(this.owner.activity, this.game.gameId, this.game.packageName, true, new SingleUnbookCallback(this));
        } else if (AccountManager.getInstance().isLogined() && AccountManager.getInstance().isDebugMode()) {
            TaskExecutor.runOnUiThread(new ReloadBeforeLoginRunnable(this));
            LoginInfo info = new LoginInfo(1);
            info.setCustomTitle("登录");
            info.setContent("登录后才能进行取消关注的操作哦~");
            info.setTitle("floatview");
            AccountManager.getInstance().pullLogin(new SingleLoginResultCallback(this, info));
        } else {
            TaskExecutor.runOnUiThread(new SingleUnbookFinishedRunnable(this));
            InterestManager.getInstance().followGameWithSync(this.owner.activity, this.game.gameId, this.game.packageName, true);
            StatManager.getInstance().incrementCount(new StringBuilder().append("btn_unbookonlinegame`wdgz`").append(this.game.gameId).append("`").toString());
            synchronized (InterestedGameFragment.LIST_LOCK) {
                TaskExecutor.runOnUiThread(new SingleRemoveFromListRunnable(this));
            }
        }
    }
}
