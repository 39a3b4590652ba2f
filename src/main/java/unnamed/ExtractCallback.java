/*
 * Drives the notification, IPC messages, stats and stored state for one data-package extraction.
 * onStart builds a non-clearable notification and keeps it and its builder in fields that
 * onProgress then updates, so onStart must run before onProgress. onPause handles success: it
 * cancels the notification, marks the package as extracted in preferences and saves a Packet.
 * onComplete handles failure. record is updated and broadcast for the UI, while gameRecord
 * supplies the ids, path and packet fields.
 */
package unnamed;

import android.app.Notification;
import android.os.Bundle;
import android.view.View;
import android.util.Pair;

import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.Packet;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.io.File;

class ExtractCallback implements ProgressCallback {
    final GameInstallManager manager;
    final DownloadRecord record;
    final int notificationId;
    final DownloadRecord gameRecord;
    final File file;
    private Notification notification;
    private NotificationBuilder notificationBuilder;
    /**
     * Holds the last reported whole percentage and starts at -1, so a first value of 0 still
     * passes the change check.
     */
    private int lastProgress;

    /**
     * The second argument is stored in record and the fourth in gameRecord. installGame passes the
     * caller's record second and the stored tracker fourth.
     */
    ExtractCallback(GameInstallManager installManager, DownloadRecord gameRecord, int notificationId, DownloadRecord record, File file) {
        this.manager = installManager;
        this.record = gameRecord;
        this.notificationId = notificationId;
        this.gameRecord = record;
        this.file = file;
        this.lastProgress = -1;
    }

    @Override
    public void onStart() {
        this.record.downloadState = DownloadRecord.STATE_EXTRACTING;
        this.record.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
        // Announces the start of extraction to other processes before the notification is shown.
        BackProcMessenger.sendParcelable(Message3.MessageType.PACKAGE_START_EXTRACTING_DATA_PACKAGE.ordinal(), this.record);
        this.notification = new Notification();
        this.notificationBuilder = new NotificationBuilder(this.manager.app);
        this.notification.icon = R.drawable.notification_icon;
        // The notification stays until it is cancelled.
        this.notification.flags = Notification.FLAG_NO_CLEAR;
        this.notification.tickerText = this.record.appName + " 数据包开始解压";
        this.notification.contentIntent = this.manager.app.getMainPendingIntent();
        this.notificationBuilder.title = this.record.appName;
        this.notificationBuilder.text = "数据包解压中...";
        // The text progress field is shown and the bar is hidden. The sub-text stays hidden until
        // the first onProgress call.
        this.notificationBuilder.progressBarVisibility = View.GONE;
        this.notificationBuilder.progressVisibility = View.VISIBLE;
        this.notificationBuilder.buttonVisibility = View.GONE;
        this.notificationBuilder.timeVisibility = View.GONE;
        this.notificationBuilder.progressStyle = 0;
        this.notificationBuilder.subTextVisibility = View.GONE;
        this.notificationBuilder.iconRes = R.drawable.notification_game_icon;
        this.notificationBuilder.timeText = JsonUtils2.formatTime(System.currentTimeMillis());
        this.notification.contentView = this.notificationBuilder.build();
        // Uses the game's shared notification id, so this replaces any earlier notification for
        // the same game.
        this.manager.app.getNotificationManager().notify(this.notificationId, this.notification);
    }

    @Override
    public void onProgress(double total) {
        // The stored int is compared with the double. For example, 42.5 after 42 passes the check
        // and is reported again, truncated to 42. Values above 100 are dropped.
        if (total <= 100.0D && this.lastProgress != total) {
            int totalProgress = (int) total;
            this.lastProgress = totalProgress;
            Bundle data = new Bundle();
            data.putParcelable("download_record", this.record);
            data.putInt("progress", totalProgress);
            // Progress goes out as a Bundle holding the record and the int percentage, unlike the
            // start message, which sends the record alone.
            BackProcMessenger.sendParcelable(Message3.MessageType.PACKAGE_EXTRACTING_DATA_PACKAGE.ordinal(), data);
            this.record.downloadState = DownloadRecord.STATE_EXTRACTING;
            this.record.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
            DownloadStateHelper.reportStateWithSize(this.record, "205");
            this.notificationBuilder.progress = totalProgress;
            Logger.debug("Pkg#onProgressUpdate tvNotifText1 " + total, new Object[0]);
            // The sub-text formats the raw double, not the truncated int.
            this.notificationBuilder.subText = JsonUtils2.formatProgress(total);
            Logger.debug("Pkg#onProgressUpdate tvNotifText2 " + this.notificationBuilder.subText, new Object[0]);
            this.notificationBuilder.subTextVisibility = View.VISIBLE;
            this.notification.contentView = this.notificationBuilder.build();
            // The flags are set again on each update, so the notification stays non-clearable.
            this.notification.flags = Notification.FLAG_NO_CLEAR;
            this.manager.app.getNotificationManager().notify(this.notificationId, this.notification);
        }
    }

    @Override
    public void onPause() {
        this.manager.app.getNotificationManager().cancel(this.notificationId);
        // This flag is keyed by package name. installGame checks it and skips extraction on later
        // installs; commit writes it synchronously.
        this.manager.app.getPreferences().edit().putBoolean("pref_extracted_data_package_" + this.record.pkgName, true).commit();
        StatManager.getInstance().addStat("installdpsuccess`" + this.gameRecord.gameId + "`" + this.gameRecord.id + "`");
        // The value returned for the downloaded package path becomes the path field of the saved
        // Packet.
        String firstPath = FileUtils2.firstZipEntryName(this.gameRecord.appDestPath);
        // Moves on to the APK install step: the silent-install prompt or check.
        this.manager.checkSilentPrompt(this.record);
        Packet packet = new Packet(this.gameRecord.id, this.gameRecord.gameId, this.gameRecord.pkgName, this.gameRecord.appName, firstPath, this.gameRecord.versionUpdateDesc, this.gameRecord.appIconUrl, this.gameRecord.fileLength);
        ServiceLocator.get(PacketDao.class).savePacket(packet);
    }

    @Override
    public void onComplete() {
        // When a data-package name is found, that file inside the extraction directory is passed
        // to deleteFile before the failure is reported.
        String dataPackageName = JsonUtils2.getDataPackageName(this.gameRecord.appDestPath);
        if (dataPackageName != null) {
            JsonUtils2.deleteFile(new File(this.file, dataPackageName), true);
        }

        Pair result = JsonUtils2.getStorageSpace();
        // The Pair's first and second values are compared as Longs. If first plus 102400 exceeds
        // second, the failure is put down to space: for example, first 1,000,000 plus 102,400
        // gives 1,102,400, which is greater than a second of 1,050,000. A null pair falls through
        // to the generic failure.
        if (result != null && (Long) result.first + 102400L > (Long) result.second) {
            this.record.errorState = DownloadRecord.ERROR_STATE_NO_SPACE;
            this.manager.showInstallNotification(this.record.appName + " 数据包解压失败", "数据包解压失败(存储空间不足)", this.notificationId, this.record, true);
            StatManager.getInstance().addStat("installdpfailed`" + this.gameRecord.gameId + "`" + this.gameRecord.id + "`ribz");
        } else {
            this.record.errorState = DownloadRecord.ERROR_STATE_EXTRACT_FAILED;
            this.manager.showInstallNotification(this.record.appName + " 数据包解压失败", "数据包解压失败", this.notificationId, this.record, true);
            StatManager.getInstance().addStat("installdpfailed`" + this.gameRecord.gameId + "`" + this.gameRecord.id + "`wz");
        }

        this.record.downloadState = DownloadRecord.STATE_ERROR;
        DownloadStateHelper.reportStateWithSize(this.record, "206");
        // Stores the error state with the same 3 and 400 arguments that installGame uses when
        // mkdirs fails.
        this.manager.recordStore.updateStateWithError(this.record.gameId, this.record.pkgName, -1L, -1L, 3, 400);
    }
}
