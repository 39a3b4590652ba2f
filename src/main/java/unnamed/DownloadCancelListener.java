/*
 * Sets the launcher's cancelled flag when the progress dialog is cancelled, which stops the
 * pending download from starting.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
    final DownloadLauncher task;

    DownloadCancelListener(DownloadLauncher task) {
        this.task = task;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel();
    }
}
