/*
 * Background check that compares the APK signature of an installed app with that of a downloaded
 * file, then posts the result to an InstallTask.
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;

public class InstalledAppCheckTask implements Runnable {
    final MainActivity activity;
    final boolean forceOpen;
    final boolean checkSignature;
    final InstalledGameInfo info;
    final DownloadRecord record;

    public InstalledAppCheckTask(MainActivity activity, boolean forceOpen, boolean checkSignature, InstalledGameInfo info, DownloadRecord record) {
        this.activity = activity;
        this.forceOpen = forceOpen;
        this.checkSignature = checkSignature;
        this.info = info;
        this.record = record;
    }

    @Override
    public void run() {
        // Without checkSignature, the result is forceOpen unchanged.
        Boolean sameSignature = Boolean.valueOf(this.forceOpen);
        if (this.checkSignature) {
            String srcSig = JsonUtils2.getApkSignature(this.info.publicSourceDir);
            String destSig = JsonUtils2.getApkSignature(this.record.appDestPath);
            // A match means both signatures are null or both are equal strings; one null and one
            // not, or two different strings, is a mismatch. For example null with null gives true,
            // while "A" with null gives false.
            if ((srcSig == null || !srcSig.equals(destSig)) && (srcSig != null || destSig != null)) {
                sameSignature = Boolean.valueOf(false);
            } else {
                sameSignature = Boolean.valueOf(true);
            }
        }
        // The result is posted to the main thread, where InstallTask installs on a match or asks
        // the user on a mismatch.
        TaskExecutor.postToMainThread(new InstallTask(this, sameSignature.booleanValue()));
    }
}
