/*
 * Runnable that stops the stat sender, waits 800 ms and then kills the app's own process; an
 * interrupted wait is logged and the kill still happens.
 */
package unnamed;

import android.os.Process;

import app.velritia.cn.activity.UserGuideActivity;

public class ExitProcessTask implements Runnable {

    final UserGuideActivity activity;

    public ExitProcessTask(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatSender.stopSender();
        try {
            Thread.sleep(800L);
        } catch (InterruptedException e) {
            Logger.error(e);
        }
        Process.killProcess(Process.myPid());
    }
}
