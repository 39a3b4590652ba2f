/*
 * Runnable that refreshes counters on MainActivity, namely the new-version flag, upgradable count
 * and downloading count, then drops the actionMoreClicked cache entry.
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

public class LoadConfigTask implements Runnable {

    final MainActivity activity;

    public LoadConfigTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // These are static fields, so every MainActivity instance sees the values written here.
        MainActivity.hasNewVersion = InstalledPackageCache.hasNewVersion();
        MainActivity.upgradeAppCount = InstalledPackageCache.getUpgradableCount();
        MainActivity.downloadAppCount = ServiceLocator
                .get(DownloadManager2.class).getDownloadingCount();

        BrivoViaClientApplication
                .removeCacheEntry("actionMoreClicked");
    }
}
