/*
 * Runs the launcher's record lookup on whatever background thread it is submitted to.
 */
package unnamed;

class ResolveRecordTask implements Runnable {
    final DownloadLauncher task;

    ResolveRecordTask(DownloadLauncher task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.resolveRecord();
    }
}
