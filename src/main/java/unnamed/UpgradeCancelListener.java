/*
 * Cancel listener used for the forced-upgrade dialog; it keeps its controller but does nothing
 * when the dialog is cancelled.
 */
package unnamed;

import android.content.DialogInterface;

class UpgradeCancelListener implements DialogInterface.OnCancelListener {

    final UpgradeDialogController owner;

    UpgradeCancelListener(UpgradeDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
