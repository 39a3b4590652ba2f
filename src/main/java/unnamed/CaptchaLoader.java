/*
 * Entry point for captcha images. Each call queues a background fetch, and the callback later
 * receives the key and bitmap, or a failure, on the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;

public class CaptchaLoader {

    public interface LoadCallback {

        void onLoaded(String key, Bitmap captchaBitmap);

        void onFailure(Exception exception);
    }

    public static void loadCaptcha(String captchaKey, LoadCallback callback) {
        TaskExecutor.runInBackground(new CaptchaFetchTask(captchaKey, callback));
    }

    public static void loadGuildCaptcha(String captchaKey, LoadCallback callback) {
        TaskExecutor.runInBackground(new GuildCaptchaFetchTask(captchaKey, callback));
    }
}
