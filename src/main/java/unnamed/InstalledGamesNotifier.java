/*
 * Passes the gameId/pkgName pairs collected by GameIdByPkgCallback to JsBridgeRouter.syncGameInfos
 * when TaskExecutor runs it.
 */
package unnamed;

import app.velritia.cn.model.parcel.floatwindow.GameInfo;

import java.util.ArrayList;

class InstalledGamesNotifier implements Runnable {

    final GameIdByPkgCallback parent;
    final ArrayList<GameInfo> gameInfoPartialInfoList;

    InstalledGamesNotifier(GameIdByPkgCallback parent, ArrayList<GameInfo> gameInfoPartialInfoList) {
        this.parent = parent;
        this.gameInfoPartialInfoList = gameInfoPartialInfoList;
    }

    @Override
    public void run() {
        // When no package matched, the list is empty and no sync call is made.
        if (gameInfoPartialInfoList.size() > 0) {
            JsBridgeRouter.syncGameInfos(gameInfoPartialInfoList);
        }
    }
}
