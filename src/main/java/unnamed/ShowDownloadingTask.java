/*
 * Carries the app name from a saved record onto the UI thread and shows the "downloading" toast
 * there.
 */
package unnamed;

class ShowDownloadingTask implements Runnable {
    final DownloadLauncher task;
    final String appName;

    ShowDownloadingTask(DownloadLauncher task, String appName) {
        this.task = task;
        this.appName = appName;
    }

    @Override
    public void run() {
        task.showDownloading(appName);
    }
}
