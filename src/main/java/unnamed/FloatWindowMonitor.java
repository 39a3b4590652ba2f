/*
 * Watches which app comes to the foreground and asks FloatWindowService to show or hide a floating
 * window. startMonitoring creates one InstalledGameMonitor and registers it with AppLaunchService
 * only when enough memory is available. Each package change is matched against the installed-games
 * cache: a match sends a check action carrying the game id and package, and leaving a game sends a
 * hide action. floatWindowShown carries state between calls, so one hide goes out per exit from a
 * game.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.util.Iterator;
import java.util.List;

public class FloatWindowMonitor {

    private PollingTask monitor;
    /**
     * Set after a show request and cleared once a hide is sent, so moving between non-game apps
     * sends no repeated hides.
     */
    private boolean floatWindowShown = false;

    public void startMonitoring() {
        // The monitor is built once and reused; its enabled flag is cleared right after
        // construction.
        if (monitor == null) {
            monitor = new InstalledGameMonitor();
            monitor.disable();
        }
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        // The reported available memory is divided by 1024 twice; if the result is under 512, the
        // monitor is not registered.
        long memory = (JsonUtils2.getAvailableMemory(app) / 1024L) / 1024L;
        if (memory >= 512) {
            AppLaunchService.addListener(monitor);
        }
    }

    public class InstalledGameMonitor extends PollingTask {

        public InstalledGameMonitor() {
            super();
        }

        @Override
        public void onTick(String packageName, long interval, long period) {
            //no-op
        }

        @Override
        public void onPackageChanged(String currentPackage, String lastPackageName, String className) {
            // Empty package names and repeats of the last package are ignored, so only real
            // changes reach the cache lookup.
            if (TextUtils.isEmpty(currentPackage)) {
                return;
            }
            if (currentPackage.equals(lastPackageName)) {
                return;
            }
            boolean shown = false;
            BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
            List<InstalledGameInfo> games = app.getInstalledPackageCache().getInstalledGames();
            Intent intent = new Intent(app, FloatWindowService.class);
            Iterator<InstalledGameInfo> iterator = games.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                InstalledGameInfo info = iterator.next();
                // The first cached game with a matching package wins, and the loop stops there.
                boolean isGame = currentPackage.equals(info.packageName);
                if (!isGame) {
                    continue;
                }
                intent.setAction("action_check_game_to_show_float_window");
                intent.putExtra("cur_game_id", String.valueOf(info.gameId));
                intent.putExtra("cur_pkg_name", info.packageName);
                // A failure to start the service is only logged; the flags are still set as if the
                // window had been shown.
                try {
                    app.startService(intent);
                } catch (Exception e) {
                    Logger.debug(e);
                }
                Logger.debug("FloatingWindow#script monitor %s", info.packageName);
                shown = true;
                floatWindowShown = true;
                break;
            }
            // Example: going from a game to a browser finds no match while floatWindowShown is
            // true, so one hide is sent; going on to another non-game app sends nothing.
            if ((!shown) && (floatWindowShown)) {
                floatWindowShown = false;
                intent = new Intent(app, FloatWindowService.class);
                intent.setAction("action_hide_window");
                app.startService(intent);
                Logger.debug("FloatingWindow#script monitor not game");
            }
        }
    }
}
