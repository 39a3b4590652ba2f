/*
 * Download listener for ImageLoadTask: on success it logs the image key and posts an ImageSetTask
 * to the main thread; errors are only logged and progress is ignored.
 */
package unnamed;

class ImageLoadCallback2 implements HttpHelper.DownloadListener2 {
    final ImageLoadTask task;

    ImageLoadCallback2(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long downloaded, long total) {
    }

    @Override
    public void onSuccess() {
        Logger.debug("Assistant#loadImg onComplete " + this.task.imageKey);
        TaskExecutor.postToMainThread(new ImageSetTask(this));
    }

    @Override
    public void onError(Exception e) {
        Logger.error("Assistant#loadImg onError:" + e);
    }
}
