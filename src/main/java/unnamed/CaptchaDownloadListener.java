/*
 * Receives the bytes of a standard captcha download on a background thread and hands the outcome
 * to the UI thread. A decoded bitmap goes through CaptchaSuccessTask and a failure through
 * CaptchaFailTask. The stream it reads is the one CaptchaFetchTask created and filled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

class CaptchaDownloadListener implements HttpHelper.DownloadListener2 {
    final ByteArrayOutputStream stream;
    final CaptchaFetchTask task;

    CaptchaDownloadListener(CaptchaFetchTask task, ByteArrayOutputStream stream) {
        this.task = task;
        this.stream = stream;
    }

    @Override
    public void onProgress(long downloaded, long total) {
    }

    @Override
    public void onError(Exception e) {
        TaskExecutor.runOnUiThread(new CaptchaFailTask(this));
    }

    @Override
    public void onSuccess() {
        byte[] data = this.stream.toByteArray();
        // Fewer than 100 bytes counts as failure and is not decoded. The failure is reported on
        // the UI thread.
        if (data.length < 100) {
            if (this.task.callback != null) {
                TaskExecutor.runOnUiThread(new CaptchaFailTask(this));
            }
            return;
        }
        // decodeByteArray returns null for data it cannot decode, and that null is still passed on
        // as a successful bitmap.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        TaskExecutor.runOnUiThread(new CaptchaSuccessTask(this, bitmap));
    }
}
