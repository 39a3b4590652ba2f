/*
 * Receives the Boolean result of a queued shell install for one game. Success cancels the install
 * notification. Failure clears the installing state in other processes, cancels the notification
 * and opens the system installer with the sign check on.
 */
package unnamed;

import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.module.ipc.BackProcMessenger;

class InstallResultCallback implements ObjectCallback {
    final GameInstallManager manager;
    final int notificationId;
    final DownloadRecord record;

    InstallResultCallback(GameInstallManager installManager, int notificationId, DownloadRecord gameRecord) {
        this.manager = installManager;
        this.notificationId = notificationId;
        this.record = gameRecord;
    }

    @Override
    public void onResult(Object result) {
        // The finally block resets the stored state to 3 on both outcomes. It does so even when
        // the cast throws, as with a null or non-Boolean result.
        try {
            if (((Boolean) result).booleanValue()) {
                this.manager.app.getNotificationManager().cancel(this.notificationId);
            } else {
                BackProcMessenger.sendParcelable(Message3.MessageType.PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE.ordinal(), this.record);
                this.manager.app.getNotificationManager().cancel(this.notificationId);
                this.manager.launchSystemInstaller(this.record, true, false);
            }
        } finally {
            this.manager.recordStore.updateState(this.record.gameId, this.record.pkgName, -1L, -1L, 3);
        }
    }
}
