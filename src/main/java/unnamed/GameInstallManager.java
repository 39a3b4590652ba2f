/*
 * Runs the install flow for downloaded games: optional data-package extraction, a one-time
 * silent-install prompt, a root shell install, and the system installer as a fallback. Extraction
 * and shell installs are enqueued on the TaskQueue started in the constructor, while checks and
 * prompts run through TaskExecutor. The calls follow a fixed order, from installGame to
 * checkSilentPrompt, trySilentInstall and startSilentInstall; clearInstallingState ends in
 * launchSystemInstaller. Helper tasks call back in through package-private methods and the static
 * access methods.
 */
package unnamed;

import android.app.Notification;
import android.os.Bundle;
import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Coordinates data-package extraction, shell install and the fallback to the system installer.
 * Every notification for a game uses the hash of JsonUtils.concat(gameId, pkgName) as its id. Later
 * notifications for that game therefore replace or cancel earlier ones.
 */
public class GameInstallManager {
    /**
     * Keyed by gameId; installing the same game again replaces its entry.
     */
    private Map<Integer, DownloadRecord> installingRecords = new ConcurrentHashMap<>(16, 0.9F, 1);
    /**
     * ExtractTask removes the entry once its extraction returns.
     */
    Map<Integer, DownloadRecord> extractingRecords = new ConcurrentHashMap<>(16, 0.9F, 1);
    BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
    /**
     * The int passed to updateState is a state code: 6 while extracting, 5 during a silent
     * install, and 3 when install work ends.
     */
    DownloadManager2 recordStore = ServiceLocator.get(DownloadManager2.class);
    /**
     * start() runs in the constructor, before any method here can enqueue a task.
     */
    private TaskQueue taskQueue = new TaskQueue();

    // Lets the helper tasks reach the private install methods.
    static void accessClearInstallingState(GameInstallManager manager, DownloadRecord gameRecord, boolean isShouleCheckSign, boolean isSignMatched) {
        manager.clearInstallingState(gameRecord, isShouleCheckSign, isSignMatched);
    }

    /**
     * InstallCheckTask and SystemInstallTask use this to compare the installed APK with the
     * downloaded one.
     */
    static boolean accessPathsMatch(GameInstallManager manager, String installedSourceDir, String destApkPath) {
        return manager.pathsMatch(installedSourceDir, destApkPath);
    }

    public GameInstallManager() {
        this.taskQueue.start();
    }

    /**
     * The entry is added before the task is enqueued, so the game counts as extracting before the
     * task starts.
     */
    public void extractDataPackageAsync(DownloadRecord gameRecord, File extractPath, ProgressCallback callback) {
        this.extractingRecords.put(gameRecord.gameId, gameRecord);
        taskQueue.enqueue(new ExtractTask(this, gameRecord, extractPath, callback));
    }

    public void installPackageWithCallback(DownloadRecord gameRecord, final ObjectCallback callback) {
        this.installingRecords.put(gameRecord.gameId, gameRecord);
        // The callback receives a Boolean from SilentInstallTask, which is false when the shell
        // call fails or throws.
        this.silentInstallByPath(gameRecord.appDestPath, callback);
    }

    private void silentInstallByPath(
            final String path,
            final ObjectCallback callback
    ) {
        this.taskQueue.enqueue(new SilentInstallTask(this, path, callback));
    }

    /**
     * With no stored record, or with the package already extracted, it goes straight to
     * checkSilentPrompt. A stored record that is not complete, or a missing SD card, only shows a
     * toast. Otherwise extraction starts.
     */
    public void installGame(final DownloadRecord tmpRecord) {
        if (tmpRecord != null) {
            DownloadRecord tracker = this.recordStore.getRecord(tmpRecord.gameId, tmpRecord.pkgName);
            if (tracker == null) {
                this.checkSilentPrompt(tmpRecord);
            } else if (app.getPreferences().getBoolean("pref_extracted_data_package_" + tmpRecord.pkgName, false)) {
                this.checkSilentPrompt(tmpRecord);
            } else if (tracker.downloadState != DownloadRecord.STATE_COMPLETE) {
                this.app.showAnimationsToast("请下载完\"" + tracker.appName + "\"之后再尝试安装.", null, 0, 0);
            } else if (!JsonUtils2.isSdCardAvailable()) {
                this.app.showAnimationsToast("此游戏包含数据包,数据包需要安装到SD卡,请装入SD卡后重试.", null, 0, 0);
            } else {

                final int notificationId = JsonUtils.concat(tmpRecord.gameId, tmpRecord.pkgName).hashCode();
                // The stored record's versionUpdateDesc serves as the extraction directory path.
                final File extractFile = new File(tracker.versionUpdateDesc);
                if (!extractFile.exists()) {
                    // Only a failed mkdirs stops the flow; an existing directory is reused.
                    if (!extractFile.mkdirs()) {
                        tmpRecord.downloadState = DownloadRecord.STATE_ERROR;
                        tmpRecord.errorState = DownloadRecord.ERROR_STATE_EXTRACT_FAILED;
                        DownloadStateHelper.reportStateWithSize(tmpRecord, "206");
                        this.recordStore.updateStateWithError(tmpRecord.gameId, tmpRecord.pkgName, -1L, -1L, 3, 400);
                        this.showInstallNotification(tmpRecord.appName + " 数据包解压失败", tracker.versionUpdateDesc + " 不存在", notificationId, tmpRecord, true);
                        // bcz tags this directory failure; ExtractCallback uses ribz and wz for
                        // its own failures.
                        StatManager.getInstance().addStat("installdpfailed`" + tracker.gameId + "`" + tracker.id + "`bcz");
                        return;
                    }
                }

                tmpRecord.downloadState = DownloadRecord.STATE_EXTRACTING;
                tmpRecord.errorState = DownloadRecord.ERROR_STATE_NO_ERROR;
                DownloadStateHelper.reportStateWithSize(tmpRecord, "205");
                this.recordStore.updateState(tmpRecord.gameId, tmpRecord.pkgName, -1L, -1L, 6);
                // The call goes through the app's manager instance. The callback gets tmpRecord
                // for UI updates and tracker for ids and paths.
                this.app.getGameInstallManager().extractDataPackageAsync(tracker, extractFile, new ExtractCallback(this, tmpRecord, notificationId, tracker, extractFile));
            }
        }
    }

    /**
     * Shows a dismissable status notification. With showRetry, it adds a button whose action is 5
     * with the game's id and package.
     */
    public void showInstallNotification(
            String titleText,
            String contentText,
            int notificationId,
            DownloadRecord gameRecord,
            boolean showRetry
    ) {
        Notification notification = new Notification();
        notification.icon = R.drawable.notification_icon;
        // Auto-cancel, unlike the non-clearable extraction notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = titleText;
        notification.contentIntent = app.getMainPendingIntent();
        NotificationBuilder builder = new NotificationBuilder(app);
        builder.title = gameRecord.appName;
        builder.text = contentText;
        // Progress, time and sub-text are hidden for this static message.
        builder.progressVisibility = View.GONE;
        builder.progressBarVisibility = View.GONE;
        builder.timeVisibility = View.GONE;
        builder.progressStyle = 0;
        builder.subTextVisibility = View.GONE;
        if (showRetry) {
            builder.buttonVisibility = View.VISIBLE;
            builder.buttonText = "重试";
            builder.setButtonAction(5, gameRecord.gameId, gameRecord.pkgName);
        } else {
            builder.buttonVisibility = View.GONE;
        }
        builder.timeText = JsonUtils2.formatTime(System.currentTimeMillis());
        builder.iconRes = R.drawable.notification_game_icon;
        notification.contentView = builder.build();
        this.app.getNotificationManager().notify(notificationId, notification);
    }

    /**
     * The first call sets pref_slient_prompt and runs SilentPromptTask; every later call goes
     * straight to trySilentInstall. The flag is committed before the task runs, so the prompt path
     * is taken only while the preference is unset.
     */
    final void checkSilentPrompt(final DownloadRecord gameRecord) {
        if (!this.app.getPreferences().getBoolean("pref_slient_prompt", false)) {
            this.app.getPreferences().edit().putBoolean("pref_slient_prompt", true).commit();
            TaskExecutor.execute(new SilentPromptTask(this, gameRecord));
        } else {
            this.trySilentInstall(gameRecord);
        }
    }

    final void trySilentInstall(DownloadRecord gameRecord) {
        // With silent_install off, the flow goes to clearInstallingState with the sign check on.
        // With it on, a game missing from the installed cache installs directly, while an
        // installed one is first checked on a background task.
        if (this.app.getPreferences().getBoolean("silent_install", false)) {
            InstalledGameInfo record = this.app.getInstalledPackageCache().getInstalledGame(gameRecord.pkgName);
            if (record == null) {
                this.startSilentInstall(gameRecord);
            } else {
                TaskExecutor.execute(new InstallCheckTask(this, gameRecord, record));
            }
        } else {
            this.clearInstallingState(gameRecord, true, false);
        }
    }

    /**
     * Broadcasts the start, sets store state 5, then shows the notification, whose method also
     * enqueues the shell install.
     */
    final void startSilentInstall(final DownloadRecord gameRecord) {
        BackProcMessenger.sendParcelable(Message3.MessageType.PACKAGE_START_SILENT_INSTALL.ordinal(), gameRecord);
        this.recordStore.updateState(gameRecord.gameId, gameRecord.pkgName, -1L, -1L, 5);
        this.startInstallNotification(gameRecord);
    }

    /**
     * Resets the stored state to 3 and removes the game's notification before handing over to the
     * system installer.
     */
    private void clearInstallingState(DownloadRecord gameRecord, boolean isShouleCheckSign, boolean isSignMatched) {
        BackProcMessenger.sendParcelable(Message3.MessageType.PACKAGE_CLEAR_INSTALLING_OR_EXTRACTING_STATE.ordinal(), gameRecord);
        this.recordStore.updateState(gameRecord.gameId, gameRecord.pkgName, -1L, -1L, 3);
        int notificationId = JsonUtils.concat(gameRecord.gameId, gameRecord.pkgName).hashCode();
        this.app.getNotificationManager().cancel(notificationId);
        launchSystemInstaller(gameRecord, isShouleCheckSign, isSignMatched);
    }

    private void startInstallNotification(final DownloadRecord gameRecord) {
        int notificationId = JsonUtils.concat(gameRecord.gameId, gameRecord.pkgName).hashCode();
        Notification notification = new Notification();
        notification.icon = R.drawable.notification_icon;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.tickerText = gameRecord.appName + " 开始安装";
        notification.contentIntent = this.app.getMainPendingIntent();
        NotificationBuilder builder = new NotificationBuilder(this.app);
        builder.title = gameRecord.appName;
        builder.text = "安装中...";
        builder.progressBarVisibility = View.VISIBLE;
        builder.progressVisibility = View.INVISIBLE;
        builder.buttonVisibility = View.GONE;
        builder.timeVisibility = View.GONE;
        builder.progressStyle = 0;
        builder.subTextVisibility = View.GONE;
        builder.timeText = JsonUtils2.formatTime(System.currentTimeMillis());
        builder.iconRes = R.drawable.notification_game_icon;
        notification.contentView = builder.build();
        this.app.getNotificationManager().notify(notificationId, notification);
        // InstallResultCallback cancels this notification once the shell install reports back.
        this.app.getGameInstallManager().installPackageWithCallback(gameRecord, new InstallResultCallback(this, notificationId, gameRecord));
    }

    /**
     * First asks, over IPC, for an activity to run the system installer. If sendParcelable returns
     * false, it installs locally: an installed game goes through SystemInstallTask's signature
     * check, and otherwise the APK is opened directly. The two sign flags are only sent in the IPC
     * bundle.
     */
    final void launchSystemInstaller(
            DownloadRecord gameRecord,
            boolean isShouleCheckSign,
            boolean isSignMatched
    ) {
        Bundle data = new Bundle();
        data.putParcelable("download_record", gameRecord);
        data.putBoolean("should_check_sign", isShouleCheckSign);
        data.putBoolean("is_sign_matched", isSignMatched);
        if (!BackProcMessenger.sendParcelable(Message3.MessageType.USE_SYSTEM_INSTALLER_IN_ACTIVITY.ordinal(), data)) {
            InstalledGameInfo info = this.app.getInstalledPackageCache().getInstalledGame(gameRecord.pkgName);
            if (info != null) {
                TaskExecutor.execute(new SystemInstallTask(this, info, gameRecord));
            } else {
                PageNavigator.installApkFile(this.app, gameRecord.appDestPath);
            }
        }
    }

    /**
     * Equal signatures match, and two null signatures also match. One null and one non-null do
     * not; for example, a null installed signature with a non-null download signature gives false.
     */
    private boolean pathsMatch(String installedSourceDir, String destApkPath) {
        String installed = JsonUtils2.getApkSignature(installedSourceDir);
        String miniPackagePath = JsonUtils2.getApkSignature(destApkPath);
        return installed != null && installed.equals(miniPackagePath) ? true
                : (installed == null && miniPackagePath == null ? true : false);
    }

    /**
     * With silent_install on, tries the shell install, and SilentFallbackCallback opens the system
     * installer if that fails. Otherwise it opens the system installer directly.
     */
    public void installApkFile(String filePath) {
        if (this.app.getPreferences().getBoolean("silent_install", false)) {
            this.app.getGameInstallManager().silentInstallByPath(filePath, new SilentFallbackCallback(this, filePath));
        } else {
            PageNavigator.installApkFile(this.app, filePath);
        }
    }
}
