/*
 * Runs on the UI thread after a failed batch unfollow and only hides the fragment's loading
 * indicator.
 */
package unnamed;

class BatchUnbookFailureRunnable implements Runnable {
    final BatchUnbookCallback callback;

    BatchUnbookFailureRunnable(BatchUnbookCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.task.fragment.dismissLoading();
    }
}
