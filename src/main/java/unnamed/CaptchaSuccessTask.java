/*
 * UI-thread step after a successful download. It passes the requested key and the decoded bitmap,
 * which may be null, to the callback if there is one.
 */
package unnamed;

import android.graphics.Bitmap;

class CaptchaSuccessTask implements Runnable {
    final Bitmap bitmap;
    final CaptchaDownloadListener listener;

    CaptchaSuccessTask(CaptchaDownloadListener captchaDownloadListener, Bitmap bitmap) {
        this.listener = captchaDownloadListener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (this.listener.task.callback != null) {
            this.listener.task.callback.onLoaded(this.listener.task.key, this.bitmap);
        }
    }
}
