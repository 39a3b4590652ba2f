/*
 * Task that saves the uploaded file into the image cache under its server URL. It then reports
 * onProcessed on success or onAbandoned on failure, each only when a callback is given.
 */
package unnamed;

final class FileCheckTask implements Runnable {

    final String url;

    final String path;

    final MessagePreprocessor.PreprocessCallback callback;

    FileCheckTask(String url, String path, MessagePreprocessor.PreprocessCallback callback) {
        this.url = url;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (ImageLoaderUtils.saveFileToCache(url, path)) {
            if (callback != null) {
                callback.onProcessed();
            }
        } else {
            if (callback != null) {
                callback.onAbandoned();
            }
        }
    }
}
