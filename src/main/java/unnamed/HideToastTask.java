/*
 * Runnable that removes its toast's view from the window when run, if the toast has a window
 * manager.
 */
package unnamed;

class HideToastTask implements Runnable {

  final FloatingToast toast;

  HideToastTask(FloatingToast t) {
    toast = t;
  }

  @Override
  public void run() {
    if (toast.windowManager != null) {
      toast.removeFromWindow();
    }
  }
}
