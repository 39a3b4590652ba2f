package unnamed;

import android.os.Process;

import app.velritia.cn.activity.NGBaseFragmentActivity;

/**
 * Runnable that stops the stat sender, pauses 800 ms and then kills the current process; if the
 * pause is interrupted, the error is logged and the kill still runs.
 */
public class KillProcessTask implements Runnable {

    final NGBaseFragmentActivity activity;

    public KillProcessTask(NGBaseFragmentActivity activity) {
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
