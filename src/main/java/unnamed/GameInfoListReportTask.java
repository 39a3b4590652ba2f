/*
 * Runnable that passes a prepared list of game infos to JsBridgeRouter.syncGameInfos when the
 * executor runs it.
 */
package unnamed;

import java.util.ArrayList;

final class GameInfoListReportTask implements Runnable {
    final ArrayList gameInfos;
    GameInfoListReportTask(ArrayList gameInfos) {
        this.gameInfos = gameInfos;
    }
    @Override
    public void run() {
        JsBridgeRouter.syncGameInfos(this.gameInfos);
    }
}
