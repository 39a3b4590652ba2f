package unnamed;

/**
 * Posted by DelayedTaskQueue.complete, so the next task's onShow runs on the queue's Handler after
 * its delay.
 */
class DelayedTaskRunner implements Runnable {
    final DelayedTaskQueue queue;
    final DelayedTask task;

    DelayedTaskRunner(DelayedTaskQueue queue, DelayedTask task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public void run() {
        task.onShow();
    }
}
