/*
 * Runs on the UI thread after a guild captcha download and passes the key the fetch started with,
 * plus the decoded bitmap, to the callback if there is one.
 */
package unnamed;

import android.graphics.Bitmap;

class GuildCaptchaSuccessTask implements Runnable {
    final Bitmap bitmap;
    final GuildCaptchaDownloadListener listener;

    GuildCaptchaSuccessTask(GuildCaptchaDownloadListener guildCaptchaDownloadListener, Bitmap bitmap) {
        this.listener = guildCaptchaDownloadListener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (this.listener.task.callback != null) {
            this.listener.task.callback.onLoaded(this.listener.task.key, this.bitmap);
        }
    }
}
