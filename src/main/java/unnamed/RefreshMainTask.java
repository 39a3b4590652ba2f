/*
 * Runnable that asks the main activity to check for a new version, passing true where the
 * two-action listeners pass false.
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;

public class RefreshMainTask implements Runnable {
    final MainActivity activity;

    public RefreshMainTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkNewVersion(true);
    }
}
