/*
 * Downloads an upgrade APK from the URL in the first execute argument and installs it. The
 * download runs in doInBackground, and HttpHelper reports byte counts to DownloadProgressListener.
 * That listener turns them into a percent and calls postProgress, which feeds publishProgress, so
 * onProgressUpdate fills the ProgressDialog2 on the UI thread. When the download finishes,
 * onPostExecute either finishes the activity and fires the installer intent, or shows an error
 * toast and leaves the activity open. The apkFile field is set in the background step and read by
 * the result step.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;

public class ApkDownloadTask extends AsyncTask<String, Long, Boolean> {
    private File apkFile;
    private Activity activity;
    private ProgressDialog2 listener;

    public ApkDownloadTask(Activity activity, ProgressDialog2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Runs on the background thread; any exception, including a failure to resolve the APK
     * directory, is logged and leaves the result false.
     */
    protected Boolean downloadApk(String... params) {
        String url = params[0];
        Boolean result = false;
        try {
            File downloadDir = JsonUtils.getApksDir(activity);
            // The file name is fixed, so every upgrade writes to the same path in the APK
            // directory, and installApk later reads this field.
            apkFile = new File(downloadDir, "_upgrade.apk");
            result = HttpHelper.downloadToFile(
                    url,
                    apkFile,
                    new DownloadProgressListener(this));
        } catch (Exception ex) {
            Logger.logError(ex);
        }
        return result;
    }

    /**
     * progress[0] is already a percent from DownloadProgressListener, so a value of 25 sets the
     * bar to 25 and the text to "25%".
     */
    protected void updateProgress(Long... progress) {
        listener.setProgress(progress[0].intValue());
        listener.setMessage(progress[0] + "%");
    }

    // lets the download listener report progress
    void postProgress(Long... progress) {
        publishProgress(progress);
    }

    /**
     * Both branches dismiss the dialog first, so it never stays up after the task ends.
     */
    protected void onDownloadResult(Boolean result) {
        if (result) {
            // close dialog
            listener.dismissIfShowing();

            // close old version
            activity.finish();
            // install new version
            installApk(apkFile);
        } else {
            // close dialog and tell the user; the old version stays open
            listener.dismissIfShowing();
            BrivoViaClientApplication.getAppInstance().showAnimationsToast(
                    activity.getString(R.string.download_error, activity.getString(R.string.app_name)), null, 0, Toast.LENGTH_SHORT);
        }
    }

    /**
     * If no installer activity can take the intent, the error is only logged; the activity has
     * already been finished by then.
     */
    private void installApk(File downloadFile) {
        Uri uri = Uri.fromFile(downloadFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            Logger.logError(ex);
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return downloadApk(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDownloadResult(result);
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        updateProgress(progress);
    }
}
