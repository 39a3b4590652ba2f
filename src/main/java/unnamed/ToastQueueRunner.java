/*
 * Shows queued floating toasts one after another, then marks the queue as stopped.
 */
package unnamed;

import android.os.SystemClock;

final class ToastQueueRunner implements Runnable {

  @Override
  public void run() {
    FloatingToast lastToast = null;
    while (true) {
      FloatingToast toast = FloatingToast.queue.peek();
      if (toast == null) {
        break;
      }

      // Shows the head toast, sleeps for its duration and then polls it. While the last toast is
      // still showing, the loop keeps re-peeking until that toast is hidden.
      if (lastToast == null || !lastToast.isShowing()) {
        TaskExecutor.post(new ShowToastTask(this, toast));
        SystemClock.sleep(toast.getDuration());

        lastToast = FloatingToast.queue.poll();
      }
    }

    FloatingToast.queueRunning = false;
  }
}
