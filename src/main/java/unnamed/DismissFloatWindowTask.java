/*
 * Runnable started after a window is dropped on the close area. It updates the stored config for
 * the current game and package, shows FloatWindowInfoWindow on a first dismissal, and shows
 * GameFloatWindow each time.
 */
package unnamed;

import android.text.TextUtils;

import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.model.pojo.FloatWindowConfig;

class DismissFloatWindowTask implements Runnable {

    final CloseFloatWindow window;

    DismissFloatWindowTask(CloseFloatWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        final FloatWindowConfigDao floatWindowConfigDao = ServiceLocator
                .get(FloatWindowConfigDao.class);

        String key = FloatWindowService
                .buildKey(FloatWindowService.gameId, FloatWindowService.pkgName);
        FloatWindowConfig fwconfig = floatWindowConfigDao.queryByKey(key);

        // ext3 works as a first-dismissal flag. A missing config, an empty value or "0" counts as
        // first, and the flag is then set to "1". ext2 is set to "0" whenever a config exists.
        boolean isFirst;
        if (fwconfig == null || TextUtils.isEmpty(fwconfig.ext3)) {
            isFirst = true;
        } else if (fwconfig.ext3.equals("0")) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        // When no config is stored, nothing is saved, so the info window is shown on every
        // dismissal.
        if (fwconfig != null) {
            if (isFirst) {
                fwconfig.ext3 = "1";
            }
            fwconfig.ext2 = "0";
            floatWindowConfigDao.replaceConfig(fwconfig);
        }
        if (isFirst) {
            FloatWindowService.show(window.holderService, FloatWindowService.class,
                    FloatWindowInfoWindow.class);
        }
        FloatWindowService.show(window.holderService, FloatWindowService.class,
                GameFloatWindow.class);
    }
}
