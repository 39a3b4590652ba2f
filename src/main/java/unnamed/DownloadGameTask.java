/*
 * Runnable that builds a download item from the held game, attaches fixed stat info and starts the
 * download with no view or callback supplied.
 */
package unnamed;

import app.velritia.cn.activity.MessageBoxActivity;
import app.velritia.cn.model.parcel.game.Game;

public class DownloadGameTask implements Runnable {

    final MessageBoxActivity activity;
    final Game game;

    public DownloadGameTask(MessageBoxActivity activity, Game game) {
        this.activity = activity;
        this.game = game;
    }

    @Override
    public void run() {
        GameItem item = GameItem.createFromGame(this.game);
        // The stat info is set before the task starts, so the download carries these fixed values.
        item.setStatInfo(AdStatInfo.create("btn_down", "ggkjdhk", "504484", null, null, null));
        DownloadTaskHelper.startDownloadTaskWithView(null, item, false, null);
    }
}
