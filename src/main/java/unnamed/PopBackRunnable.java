/*
 * Leaves the change-password page by calling goBack on the callback's fragment;
 * ChangePasswordCallback schedules it after a successful change.
 */
package unnamed;

class PopBackRunnable implements Runnable {
    final ChangePasswordCallback callback;

    PopBackRunnable(ChangePasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.goBack();
    }
}
