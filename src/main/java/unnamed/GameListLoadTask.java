package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * Reads the signed-in user's followed games from the local table and hands them to the page on
 * the UI thread.
 */
class GameListLoadTask implements Runnable {
    final InterestedGameFragment fragment;

    GameListLoadTask(InterestedGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        String ucId = String.valueOf(BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid());
        TaskExecutor.runOnUiThread(new GameListRefreshRunnable(this, InterestManager.getInstance().getGamesByKey(ucId)));
    }
}
