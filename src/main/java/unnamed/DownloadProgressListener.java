/*
 * Turns HttpHelper download byte counts into a percent and passes it to
 * ApkDownloadTask.postProgress; success and error callbacks do nothing here.
 */
package unnamed;

public class DownloadProgressListener implements HttpHelper.DownloadListener2 {
    final ApkDownloadTask task;

    public DownloadProgressListener(ApkDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception ex) {
    }

    @Override
    public void onProgress(long totalRead, long contentLength) {
        // An unknown or zero length reports 0 and avoids division by zero. Multiplying before
        // dividing keeps 512 of 2048 bytes at 25 instead of 0.
        if (contentLength > 0) {
            task.postProgress(100 * totalRead / contentLength);
        } else {
            task.postProgress(0L);
        }
    }
}
