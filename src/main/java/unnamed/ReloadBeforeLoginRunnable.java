/*
 * Hides the fragment's loading indicator on the UI thread before the single-game flow asks the
 * user to log in.
 */
package unnamed;

class ReloadBeforeLoginRunnable implements Runnable {
    final SingleUnbookTask task;

    ReloadBeforeLoginRunnable(SingleUnbookTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.owner.dismissLoading();
    }
}
