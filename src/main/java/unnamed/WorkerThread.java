package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background thread that runs posted tasks one after another until it is quit.
 */
public class WorkerThread extends HandlerThread {
    private Handler handler;

    public WorkerThread() {
        super("WorkerThread");
    }

    public synchronized void post(Runnable task) {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
        handler.post(task);
    }
}
