/*
 * When IPC is unavailable, launchSystemInstaller uses this task to open the system installer for a
 * downloaded APK. It does so only if the download's signature matches the installed copy of the
 * package; on a mismatch nothing happens.
 */
package unnamed;

import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;

class SystemInstallTask implements Runnable {
    final GameInstallManager manager;
    final InstalledGameInfo info;
    final DownloadRecord record;

    SystemInstallTask(GameInstallManager gameInstallManager, InstalledGameInfo installedGameInfo, DownloadRecord gameRecord) {
        this.manager = gameInstallManager;
        this.info = installedGameInfo;
        this.record = gameRecord;
    }

    @Override
    public void run() {
        // Two null signatures also count as a match here.
        if (GameInstallManager.accessPathsMatch(manager, this.info.publicSourceDir, this.record.appDestPath)) {
            PageNavigator.installApkFile(this.manager.app, this.record.appDestPath);
        }
    }
}
