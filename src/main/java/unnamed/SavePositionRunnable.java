/*
 * Stores the owner's lastPosition in the saved float-window config for its game, keyed by game id
 * and package name. Nothing is written if no config exists.
 */
package unnamed;

import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.model.pojo.FloatWindowConfig;

class SavePositionRunnable implements Runnable {
    final FloatMenuWindow owner;

    SavePositionRunnable(FloatMenuWindow nw) {
        this.owner = nw;
    }

    @Override
    public void run() {
        FloatWindowConfigDao dao = ServiceLocator.getService(FloatWindowConfigDao.class);
        // owner.floatWindowInfo must be non-null when this runs.
        FloatWindowConfig config = dao.queryByKey(
                FloatWindowService.buildKey(String.valueOf(owner.floatWindowInfo.gameId), owner.floatWindowInfo.pkgName));
        if (config != null) {
            config.lastPosition = owner.lastPosition;
            dao.updateConfig(config);
        }
    }
}
