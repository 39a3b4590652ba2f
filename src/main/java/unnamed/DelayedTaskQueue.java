/*
 * Shows queued tasks one at a time. A task whose show starts the queue is shown at once. When a
 * task completes, the next entry in insertion order is shown through the Handler after its stored
 * delay. The queue is a lazily created singleton, and DelayedTaskRunner is what the Handler runs.
 */
package unnamed;

import android.os.Handler;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DelayedTaskQueue {
    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that thread
     * needs a Looper, and delayed shows run on it.
     */
    private Handler handler = new Handler();
    /**
     * Keys are pending tasks and values their delays in ms; LinkedHashMap keeps insertion order,
     * which decides which task comes next.
     */
    public LinkedHashMap<DelayedTask, Long> pending = new LinkedHashMap<DelayedTask, Long>();

    private static DelayedTaskQueue instance;

    public static DelayedTaskQueue getInstance() {
        if (instance == null) {
            instance = new DelayedTaskQueue();
        }
        return instance;
    }

    public void enqueue(DelayedTask task) {
        enqueueDelayed(task, 0L /* delay */);
    }

    /**
     *
     * @param task to be queue. if the task has been queue, it will be replaced.
     * @param milliseconds of waiting
     */
    public void enqueueDelayed(DelayedTask task, long milliseconds) {
        // Re-adding a task that is already queued only updates its delay and keeps its place in
        // the order.
        pending.put(task, milliseconds);
        // Only a task that makes the queue non-empty is shown here, and its delay is ignored. For
        // example, enqueue(A) shows A at once, and enqueueDelayed(B, 500) waits until complete(A).
        if (pending.size() == 1) {
            task.onShow();
        }
    }

    /**
     * complete the specified task
     */
    public void complete(DelayedTask task) {
        // onDismiss is called even if the task was not in the queue.
        task.onDismiss();
        pending.remove(task);
        if (!pending.isEmpty()) {
            // start next task
            Iterator<Map.Entry<DelayedTask, Long>> iterator = pending.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry<DelayedTask, Long> taskEntry = iterator.next();
                DelayedTask nextTask = taskEntry.getKey();
                long delay = taskEntry.getValue();
                handler.postDelayed(new DelayedTaskRunner(this, nextTask), delay);
            }
        }
    }

    /**
     * complete the head task
     */
    public void completeNext() {
        if (pending == null || pending.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<DelayedTask, Long>> iterator = pending.entrySet().iterator();
        if (iterator.hasNext()) {
            Map.Entry<DelayedTask, Long> taskEntry = iterator.next();
            DelayedTask nextTask = taskEntry.getKey();
            complete(nextTask);
        }
    }
}
