/*
 * Sets the launcher's cancelled flag when the loading dialog's button is clicked, so that a later
 * download start or toast is skipped.
 */
package unnamed;

class DialogCancelListener implements LoadingDialog.DialogListener {
    final DownloadLauncher task;

    DialogCancelListener(DownloadLauncher task) {
        this.task = task;
    }

    @Override
    public boolean onButtonClick(LoadingDialog dialog) {
        task.markCancelled();
        return true;
    }
}
