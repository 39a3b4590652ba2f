package unnamed;

/**
 * Deferred show call, for request callbacks whose start hook runs off the UI thread.
 */
final class ShowDialogTask implements Runnable {
  final LoadingDialog dialog;

  ShowDialogTask(LoadingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.show();
  }
}
