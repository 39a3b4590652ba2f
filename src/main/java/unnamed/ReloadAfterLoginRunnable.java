/*
 * Hides the fragment's loading indicator on the UI thread before the batch flow asks the user to
 * log in.
 */
package unnamed;

class ReloadAfterLoginRunnable implements Runnable {
    final BatchUnbookTask task;

    ReloadAfterLoginRunnable(BatchUnbookTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.fragment.dismissLoading();
    }
}
