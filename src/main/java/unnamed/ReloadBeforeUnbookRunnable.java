/*
 * Hides the fragment's loading indicator on the UI thread when the batch flow takes its local,
 * not-logged-in path.
 */
package unnamed;

class ReloadBeforeUnbookRunnable implements Runnable {
    final BatchUnbookTask task;

    ReloadBeforeUnbookRunnable(BatchUnbookTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.fragment.dismissLoading();
    }
}
