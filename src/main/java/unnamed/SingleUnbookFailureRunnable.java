/*
 * Runs on the UI thread after a failed single-game unfollow and only hides the fragment's loading
 * indicator.
 */
package unnamed;

class SingleUnbookFailureRunnable implements Runnable {
    final SingleUnbookCallback callback;

    SingleUnbookFailureRunnable(SingleUnbookCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.task.owner.dismissLoading();
    }
}
