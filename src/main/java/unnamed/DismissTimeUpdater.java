/*
 * Records when the owning menu window was dismissed. It looks up the stored float-window config
 * for that window's game and writes the current time and a flag into it.
 */
package unnamed;

import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.model.pojo.FloatWindowConfig;

class DismissTimeUpdater implements Runnable {
    final FloatMenuWindow owner;

    DismissTimeUpdater(FloatMenuWindow nw) {
        this.owner = nw;
    }

    @Override
    public void run() {
        FloatWindowConfigDao dao = ServiceLocator.getService(FloatWindowConfigDao.class);
        // Does nothing when no window info is set or no config row exists for the key.
        if (owner.floatWindowInfo != null) {
            FloatWindowConfig config = dao.queryByKey(
                    FloatWindowService.buildKey(String.valueOf(owner.floatWindowInfo.gameId), owner.floatWindowInfo.pkgName));
            if (config != null) {
                config.lastDismissTime = System.currentTimeMillis();
                config.ext2 = "1";
                dao.updateConfig(config);
            }
        }
    }
}
