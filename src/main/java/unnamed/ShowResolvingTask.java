/*
 * Shows the launcher's "resolving" progress dialog once posted to the UI thread.
 */
package unnamed;

class ShowResolvingTask implements Runnable {
    final DownloadLauncher task;

    ShowResolvingTask(DownloadLauncher task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.showResolving();
    }
}
