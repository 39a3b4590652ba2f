/*
 * Confirm-dialog callback for DialogManager's delete-record dialog: the negative button deletes
 * the stored download record, passing false as the second argument, and the positive button does
 * nothing.
 */
package unnamed;

import app.velritia.cn.model.pojo.DownloadRecord;

class DeleteRecordConfirmListener implements ConfirmDialog2.ConfirmCallback {
    final DownloadRecord record;
    final DialogManager dialogManager;

    DeleteRecordConfirmListener(DialogManager dialogManager, DownloadRecord downloadRecord) {
        this.dialogManager = dialogManager;
        this.record = downloadRecord;
    }

    @Override
    public void onPositive(boolean checkboxChecked) {
    }

    @Override
    public void onNegative(boolean checkboxChecked) {
        DownloadTaskHelper.deleteDownloadRecord(this.record, false);
    }
}
