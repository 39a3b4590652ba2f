/*
 * UI-thread follow-up to a failed root check: unchecks the silent-install button and shows a short
 * toast saying the phone has no root permission.
 */
package unnamed;

class RootDeniedRunnable implements Runnable {

    final RootCheckRunnable task;

    RootDeniedRunnable(final RootCheckRunnable checkRunnable) {
        super();
        this.task = checkRunnable;
    }

    @Override
    public void run() {

        this.task.button.setChecked(false);

        this.task.fragment.app.showAnimationsToast("手机未获得root权限", null, 0, 0);
    }

}
