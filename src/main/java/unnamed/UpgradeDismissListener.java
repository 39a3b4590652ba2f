/*
 * Dismiss hook that tells the shared DelayedTaskQueue the owning UpgradeDialogController is
 * finished, so each close of the upgrade dialog, a cancel included, ends the task.
 */
package unnamed;

import android.content.DialogInterface;

class UpgradeDismissListener implements DialogInterface.OnDismissListener {

    final UpgradeDialogController owner;

    UpgradeDismissListener(UpgradeDialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DelayedTaskQueue.getInstance().complete(owner);
    }
}
