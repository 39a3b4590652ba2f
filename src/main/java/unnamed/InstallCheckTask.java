/*
 * Runs when a game to be silently installed is already installed, comparing the signatures of the
 * installed APK and the downloaded one. A match continues to startSilentInstall. On a mismatch, if
 * the IPC send succeeds, the flow hands over to the system installer with the sign check off.
 * Otherwise it only cancels the notification and resets the stored state to 3.
 */
package unnamed;

import android.os.Parcelable;

import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.module.ipc.BackProcMessenger;

class InstallCheckTask implements Runnable {
    final GameInstallManager manager;
    final DownloadRecord record;
    final InstalledGameInfo info;

    InstallCheckTask(GameInstallManager gameInstallManager, DownloadRecord gameRecord, InstalledGameInfo installedGameInfo) {
        this.manager = gameInstallManager;
        this.record = gameRecord;
        this.info = installedGameInfo;
    }

    @Override
    public void run() {
        BackProcMessenger.sendParcelable(Message3.MessageType.PACKAGE_START_SILENT_INSTALL.ordinal(), this.record);
        // This check notification has no button and uses the game's shared id, so the notification
        // from startSilentInstall replaces it.
        this.manager.showInstallNotification(this.record.appName + " 正在检查安装包", "正在检查安装包...",
                JsonUtils.concat(this.record.gameId, this.record.pkgName).hashCode(), this.record, false);
        boolean result = GameInstallManager.accessPathsMatch(this.manager, this.info.publicSourceDir, this.record.appDestPath);
        if (result) {
            this.manager.startSilentInstall(this.record);
        } else if (BackProcMessenger.sendParcelable(-1, (Parcelable) null)) {
            // result is false here, so isSignMatched is passed as false.
            GameInstallManager.accessClearInstallingState(this.manager, this.record, false, result);
        } else {
            int notificationId = JsonUtils.concat(this.record.gameId, this.record.pkgName).hashCode();
            this.manager.app.getNotificationManager().cancel(notificationId);
            this.manager.recordStore.updateState(this.record.gameId, this.record.pkgName, -1L, -1L, 3);
        }
    }

}
