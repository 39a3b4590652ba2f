package unnamed;

/**
 * Restores the list after input ends; InputMethodListener posts it 100 ms after keyboard state -2.
 */
class RefreshListTask implements Runnable {
  final InputMethodListener listener;

  RefreshListTask(InputMethodListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
      listener.activity.listView.restoreAfterInput();
  }
}
