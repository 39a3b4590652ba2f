/*
 * Refreshes the cached splash and background images from a SplashResult. It records the check
 * time, then downloads only if either URL or the expiry differs from the stored values. Both
 * images go to .tmp files in the app's files directory, background first, and are then renamed
 * over the live files. Only after both renames succeed are the new URLs, times and paths saved;
 * any failure deletes the temp files and leaves the stored values unchanged.
 */
package unnamed;

import android.content.SharedPreferences;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.other.SplashResult;

import java.io.File;
import java.io.FileOutputStream;

public class SplashUpdateTask implements Runnable {
    final BrivoViaClientApplication app;
    final SplashResult result;

    public SplashUpdateTask(BrivoViaClientApplication app, SplashResult result) {
        this.app = app;
        this.result = result;
    }

    @Override
    public void run() {
        if (result != null) {
            boolean isSuccess = false;
            File newSplashImg = null;
            File newBgImg = null;
            // The check time is written before any download, so it advances even when nothing
            // changed or the download fails.
            app.getPreferences().edit()
                    .putLong("pref_splahs_update_last_check_time", System.currentTimeMillis())
                    .commit();
            try {
                String imageUrl = result.img_url;
                String bgUrl = result.background_url;
                long expireTime = result.expire_time;
                // only download when the cached splash differs from the new one
                if (!(imageUrl.equals(app.getPreferences().getString(
                        "pref_splash_img_url", null))
                        && bgUrl.equals(app.getPreferences().getString("pref_splash_img_bg_url",
                                null)) && expireTime == app.getPreferences().getLong(
                        "pref_splash_img_expire_time", 0L))) {
                    File dir = BrivoViaClientApplication.getInstance().getFilesDir();
                    File splashImg = new File(dir, "splash");
                    File bgImg = new File(dir, "splash_bg");
                    newSplashImg = new File(dir, "splash.tmp");
                    newBgImg = new File(dir, "splash_bg.tmp");
                    // Each call makes at least two attempts and closes its FileOutputStream. The
                    // splash image is fetched only if the background download succeeded.
                    isSuccess = HttpHelper.downloadToStream(bgUrl,
                            new FileOutputStream(newBgImg), 3, null);
                    if (isSuccess) {
                        isSuccess = HttpHelper.downloadToStream(imageUrl, new FileOutputStream(
                                newSplashImg), 3, null);
                    }
                    if (isSuccess) {
                        // && short-circuits, so a failed background rename skips the splash
                        // rename.
                        isSuccess = newBgImg.renameTo(bgImg) && newSplashImg.renameTo(splashImg);
                    }
                    if (isSuccess) {
                        SharedPreferences.Editor editor = app.getPreferences().edit();
                        editor.putLong("pref_splash_img_start_time", result.start_time);
                        editor.putLong("pref_splash_img_expire_time", expireTime);
                        editor.putString("pref_splash_img_url", imageUrl);
                        editor.putString("pref_splash_img_path", splashImg.getAbsolutePath());
                        editor.putString("pref_splash_img_bg_url", bgUrl);
                        editor.putString("pref_splash_img_bg_path", bgImg.getAbsolutePath());
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                Logger.e(e);
            } finally {
                // Runs only on failure, when the temp files may hold partial or unrenamed
                // downloads. A null file means the download step was never reached.
                if (!isSuccess) {
                    if (newSplashImg != null) {
                        newSplashImg.delete();
                    }
                    if (newBgImg != null) {
                        newBgImg.delete();
                    }
                }
            }
        }
    }
}
