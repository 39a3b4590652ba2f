/*
 * Runnable that shows its toast at once when run; the queue runner schedules it through
 * TaskExecutor.post.
 */
package unnamed;

class ShowToastTask implements Runnable {

  final ToastQueueRunner queueRunner;
  final FloatingToast toast;

  ShowToastTask(ToastQueueRunner u, FloatingToast t) {
    queueRunner = u;
    toast = t;
  }

  @Override
  public void run() {
    toast.showNow();
  }
}
