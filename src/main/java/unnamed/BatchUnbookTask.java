/*
 * Starts unfollowing every game selected in the fragment, taking one of three paths according to
 * the login state and debug mode.
 */
package unnamed;

import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;
import java.util.List;

class BatchUnbookTask implements Runnable {
    final InterestedGameFragment fragment;

    BatchUnbookTask(InterestedGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The selection holds adapter positions, which are mapped to game objects before any path
        // runs.
        List selectedIds = this.fragment.selectionHelper.getSelectedPositions();
        ArrayList games = new ArrayList();

        for (Object g : selectedIds) {
            int id = ((Integer)g).intValue();
            games.add(this.fragment.adapter.getGame(id));
        }

        // Logged in and not in debug mode: show loading, then send one server request for all
        // games, with the result going to BatchUnbookCallback.
        if (AccountManager.getInstance().isLogined() && !AccountManager.getInstance().isDebugMode()) {
            InterestedGameFragment.showLoading(this.fragment, "删除中...");
            InterestManager.getInstance().unfollowGamesOnServer(this.fragment.activity, games,  true, new BatchUnbookCallback(this, games));
        } else if (AccountManager.getInstance().isLogined() && AccountManager.getInstance().isDebugMode()) {
            TaskExecutor.runOnUiThread(new ReloadAfterLoginRunnable(this));
            LoginInfo info = new LoginInfo(1);
            info.setCustomTitle("登录");
            info.setContent("登录后才能进行取消关注的操作哦~");
            info.setTitle("floatview");
            AccountManager.getInstance().pullLogin(new BatchLoginResultCallback(this, info));
        } else {
            TaskExecutor.runOnUiThread(new ReloadBeforeUnbookRunnable(this));
            for (Object g : games) {
                InterestedGame game = (InterestedGame)g;
                InterestManager.getInstance().followGameWithSync(this.fragment.activity, game.gameId, game.packageName, true);
                StatManager.getInstance().incrementCount(new StringBuilder().append("btn_unbookonlinegame`wdgz`").append(game.gameId).append("`").toString());
            }

            this.fragment.activity.showToast("取消关注成功", null, 0, 0);
        }
    }
}
