/*
 * A Runnable that dismisses a loading dialog; UiHelper.dismissDialog posts it, and the dialog must
 * not be null.
 */
package unnamed;

final class DismissDialogTask implements Runnable {
  final LoadingDialog dialog;

  DismissDialogTask(LoadingDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.dismissLoading();
  }
}
