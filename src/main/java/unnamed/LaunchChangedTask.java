/*
 * Background step run when the foreground package changes. It closes the traffic record of the
 * package that left and opens one for the package now in front.
 */
package unnamed;

class LaunchChangedTask implements Runnable {
    final String packageName;
    final String aPrePackageName;
    final String extraPackageName;
    final NetworkMonitor.LaunchListener listener;

    LaunchChangedTask(NetworkMonitor.LaunchListener launchListener, String packageName, String aPrePackageName, String extraPackageName) {
        this.listener = launchListener;
        this.packageName = packageName;
        this.aPrePackageName = aPrePackageName;
        this.extraPackageName = extraPackageName;
    }

    @Override
    public void run() {
        Logger.debug("MyGame#NetworkMonitor onLaunchChanged#aCurPackageName: " + this.packageName + " aPrePackageName: " + this.aPrePackageName, new Object[0]);
        try {
            // The previous record must be written first, because startMonitoring replaces the
            // shared record and counters. An exception is logged and also skips starting the new
            // record.
            this.listener.getMonitor().writeTrafficData(this.aPrePackageName, this.extraPackageName);
            this.listener.getMonitor().startMonitoring(this.packageName);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
