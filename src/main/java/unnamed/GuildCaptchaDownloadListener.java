/*
 * Guild twin of the standard download listener. It reads the bytes collected by
 * GuildCaptchaFetchTask, decodes them into a bitmap, and posts GuildCaptchaSuccessTask or
 * GuildCaptchaFailTask to the UI thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

class GuildCaptchaDownloadListener implements HttpHelper.DownloadListener2 {
    final ByteArrayOutputStream stream;
    final GuildCaptchaFetchTask task;

    GuildCaptchaDownloadListener(GuildCaptchaFetchTask guildCaptchaFetchTask, ByteArrayOutputStream byteArrayOutputStream) {
        this.task = guildCaptchaFetchTask;
        this.stream = byteArrayOutputStream;
    }

    @Override
    public void onProgress(long downloaded, long total) {
    }

    @Override
    public void onError(Exception e) {
        TaskExecutor.runOnUiThread(new GuildCaptchaFailTask(this));
    }

    @Override
    public void onSuccess() {
        byte[] data = this.stream.toByteArray();
        // Under 100 bytes counts as failure and is reported on the UI thread.
        if (data.length < 100) {
            if (this.task.callback != null) {
                TaskExecutor.runOnUiThread(new GuildCaptchaFailTask(this));
            }
            return;
        }
        // A null bitmap from an undecodable payload is still reported as a success.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        TaskExecutor.runOnUiThread(new GuildCaptchaSuccessTask(this, bitmap));
    }
}
