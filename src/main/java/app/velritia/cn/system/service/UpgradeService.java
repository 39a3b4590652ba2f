/*
 * Downloads an update APK from the "appUrl" extra on a background AsyncTask and keeps it only if
 * it names this app's package and carries the same signer set as the installed app; it then turns
 * the progress notification into a completion notice and opens the system installer. onCreate
 * posts notification 0 before any command arrives. onStartCommand starts one DownloadTask per
 * service instance, guarded by downloading. The task's onPostExecute updates that same
 * notification and always ends with stopSelf, and a failed download or check leaves a failure
 * notice instead of an install prompt.
 */
package app.velritia.cn.system.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.JsonUtils;
import unnamed.DownloadNotificationView;
import unnamed.Logger;
import unnamed.HttpHelper;

public class UpgradeService extends Service {

    /**
     * The one notification this service posts, always under id 0; created in onCreate and changed
     * in place when the download ends.
     */
    private Notification notification;

    /**
     * Builds the custom content view; its fields are set before each build() call and the result
     * is assigned to contentView again.
     */
    private DownloadNotificationView notificationView;

    /**
     * Set on the first start command and never cleared; a fresh instance after stopSelf starts
     * with false again.
     */
    private boolean downloading;

    private long startTime;


    /**
     * Not bindable; the service is used only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.info("%s Service onCreate", "Upgrade#");

        // Created and posted in onCreate, so it appears before the download begins; with a missing
        // URL it is cancelled again.
        notification = new Notification();
        notification.icon = R.drawable.appicon;
        notification.tickerText = "\u5f00\u59cb\u4e0b\u8f7d";
        notification.contentIntent = BrivoViaClientApplication.getAppInstance().getMainPendingIntent();
        notificationView = new DownloadNotificationView(BrivoViaClientApplication
                .getAppInstance());
        notificationView.title = this.getString(R.string.app_name);
        notification.contentView = notificationView.build();
        BrivoViaClientApplication.getAppInstance().getNotificationManager().notify(0, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A further start while this instance is alive only shows a toast, and its intent,
        // including any new URL, is ignored.
        if (downloading) {
            Toast.makeText(this, "\u5df2\u542f\u52a8\u540e\u53f0\u4e0b\u8f7d, \u8bf7\u7a0d\u5019.", Toast.LENGTH_SHORT).show();
        } else {
            downloading = true;
            String appUrl = (String) intent.getStringExtra("appUrl");
            // Without a URL the notification is cancelled and the service stops; downloading stays
            // true until the instance is gone.
            if (appUrl == null) {
                Toast.makeText(this, "\u66f4\u65b0\u5730\u5740\u51fa\u9519.", Toast.LENGTH_SHORT).show();
                BrivoViaClientApplication.getAppInstance().getNotificationManager().cancel(0);
                stopSelf();
            } else {
                new DownloadTask().execute(appUrl);
            }
        }
        // If the process dies before stopSelf, the system recreates the service and redelivers the
        // last intent, so the download starts over.
        return START_REDELIVER_INTENT;

    }

    /**
     * True only when the archive parses, names this app's package and has a signer set equal to
     * the installed app's. Sets ignore order, so an archive signed by {A} matches an installed
     * {A}, while {A, B} against {A} fails; any exception counts as a mismatch.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] a = archive.signatures;
            Signature[] b = installed.signatures;
            if (a == null || b == null || a.length == 0 || b.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(a)).equals(new HashSet<Signature>(Arrays.asList(b)));
        } catch (Exception e) {
            Logger.warn(e);
            return false;
        }
    }

    /**
     * Inner, non-static task so it can use the service's notification fields; onPostExecute runs
     * on the main thread.
     */
    public class DownloadTask extends AsyncTask<String, String, Boolean> {
        private File apkFile;

        @Override
        protected Boolean doInBackground(String... params) {
            return downloadApk(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onDownloadUpdate(values);
        }

        protected Boolean downloadApk(String... params) {
            String urlStr = params[0];
            boolean download = false;
            try {
                // Every download targets the same fixed file name in the apks directory.
                apkFile = new File(JsonUtils.getApksDir(UpgradeService.this), "_upgrade.apk");
                download = HttpHelper.downloadToFile(urlStr, apkFile, null);
                // A file that fails the signer check is deleted and reported as a failure, so the
                // installer is never opened for it.
                if (download && !isSignedLikeInstalledApp(apkFile)) {
                    apkFile.delete();
                    download = false;
                }
            } catch (Exception e) {
                Logger.warn(e);
            }

            return download;
        }

        protected void onDownloadUpdate(String... values) {
        }

        /**
         * Both branches hide the progress bar, progress text and button and mark the notification
         * auto-cancel; only success adds sound and launches the installer.
         */
        protected void onDownloadFinished(Boolean result) {
            try {
                if (result) {
                    Uri uri = Uri.fromFile(apkFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notification.defaults = Notification.DEFAULT_SOUND;
                    notification.tickerText = UpgradeService.this.getString(R.string.app_name) + UpgradeService.this.getString(R.string.download_complete);
                    notification.icon = R.drawable.appicon;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationView.statusText = "\u4e0b\u8f7d\u5b8c\u6210";
                    //隐藏进度控件
                    notificationView.progressBarVisibility = View.GONE;
                    notificationView.progressTextVisibility = View.GONE;
                    notificationView.buttonVisibility = View.GONE;
                    notification.contentView = notificationView.build();
                    BrivoViaClientApplication.getAppInstance().getNotificationManager().notify(0, notification);
                    //启动提示安装
                    try {
                        // A failure to start the installer is only logged, and the completion
                        // notice stays posted.
                        UpgradeService.this.startActivity(intent);
                    } catch (Exception e) {
                        Logger.warn(e);
                    }
                } else {
                    notification.tickerText = UpgradeService.this.getString(R.string.download_error, UpgradeService.this.getString(R.string.app_name));
                    notification.icon = R.drawable.appicon;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationView.statusText = "\u4e0b\u8f7d\u5931\u8d25";
                    //隐藏进度控件
                    notificationView.progressBarVisibility = View.GONE;
                    notificationView.progressTextVisibility = View.GONE;
                    notificationView.buttonVisibility = View.GONE;
                    notification.contentView = notificationView.build();
                    BrivoViaClientApplication.getAppInstance().getNotificationManager().notify(0, notification);
                }
            } catch (Exception e) {
                Logger.warn(e);
            } finally {
                // stopSelf runs whatever the outcome, so each instance ends after one download.
                UpgradeService.this.stopSelf();
            }
        }
    }
}
