/*
 * Runnable that wraps one GameItem's game id and package name in a one-element GameInfo list and
 * passes it to JsBridgeRouter.syncGameInfos when run.
 */
package unnamed;

import app.velritia.cn.model.parcel.floatwindow.GameInfo;

import java.util.ArrayList;

final class GameInfoReportTask implements Runnable {
    final GameItem task;
    GameInfoReportTask(GameItem task) {
        this.task = task;
    }
    @Override
    public void run() {
        ArrayList<GameInfo> list = new ArrayList<GameInfo>();
        GameInfo info = new GameInfo();
        info.gameId = task.getGameId();
        info.pkgName = task.getPackageName();
        list.add(info);
        JsBridgeRouter.syncGameInfos(list);
    }
}
