/*
 * Builds the statistics JSON for a download on a background thread, then passes the launcher, the
 * game and that JSON to DownloadLauncher to start the download. The codes chosen depend on a
 * stored message id and on the launcher's fromNotice flag.
 */
package unnamed;

import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.game.Game;

import org.json.JSONObject;

/**
 * 构造参数
 */
class BuildDownloadParamsTask implements Runnable {
    final DownloadLauncher task;
    final Game game;

    /**
     * @param task task
     * @param game 游戏信息
     */
    BuildDownloadParamsTask(DownloadLauncher task, Game game) {
        this.task = task;
        this.game = game;
    }

    @Override
    public void run() {
        JSONObject statInfo = buildParams();
        DownloadLauncher.launchDownload(task, game, statInfo);
    }

    private JSONObject buildParams() {
        String fromMsgId = BrivoViaClientApplication.getAppInstance().getPreferences().getString("pref_from_msg_id", "");
        // With no stored message id, the second code depends on fromNotice and the last argument
        // is empty; otherwise a fixed code is sent along with the message id.
        if (TextUtils.isEmpty(fromMsgId)) {
            if (task.fromNotice) {
                return StatHelper.buildStatJson4("btn_down", "lyq", task.recordId, "");
            } else {
                return StatHelper.buildStatJson4("btn_down", "wl", task.recordId, "");
            }
        }
        
        return StatHelper.buildStatJson4("btn_down", "zdyy_all_xx", task.recordId, fromMsgId);
    }
}
