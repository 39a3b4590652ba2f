/*
 * A Runnable that cancels a loading dialog when run, doing nothing when the dialog is null.
 */
package unnamed;

final class CancelDialogTask implements Runnable {
  final LoadingDialog dialog;

  CancelDialogTask(LoadingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    if (dialog != null) {
      dialog.cancelLoading();
    }
  }
}
