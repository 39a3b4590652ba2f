/*
 * Shows a toast with a game's name and its Wi-Fi and mobile traffic totals, and attaches an action
 * that opens the my-games page.
 */
package unnamed;

import app.velritia.cn.model.pojo.InstalledGameInfo;

class LaunchDialogTask implements Runnable {
    final NetworkMonitor monitor;
    final String packageName;
    final TrafficRecord record;

    LaunchDialogTask(NetworkMonitor networkMonitor, String packageName, TrafficRecord traffic) {
        this.monitor = networkMonitor;
        this.packageName = packageName;
        this.record = traffic;
    }

    @Override
    public void run() {
        InstalledGameInfo info;
        // The package name is the fallback label when the cache has no entry. A positive gameId
        // uses the stored game name; otherwise the label comes from the package manager.
        String appName = this.packageName;
        InstalledPackageCache packageConfig = this.monitor.app.getInstalledPackageCache();
        info = packageConfig.getInstalledGame(this.packageName);
        if (info != null) {
            if (info.gameId > 0) {
                appName = info.gameName;
            } else {
                appName = info.loadLabel(this.monitor.app.getPackageManager(), this.packageName);
            }
        }
        ToastHelper.showActionToast(appName, NetworkMonitor.formatTraffic(this.record.wifiTraffic).toString(), NetworkMonitor.formatTraffic(this.record.mobileTraffic).toString(), new OpenMyGamesListener(this));
    }
}
