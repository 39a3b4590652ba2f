/*
 * Cancel hook for the optional upgrade dialog that bumps a stat counter whose key ends with the
 * source string, the installed version name passed in by UpgradeDialogController.
 */
package unnamed;

import android.content.DialogInterface;

class UpgradeCancelTrackListener implements DialogInterface.OnCancelListener {

    final UpgradeDialogController owner;
    final String source;

    UpgradeCancelTrackListener(UpgradeDialogController owner, String source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        StatManager.getInstance().incrementCount("btn_cancel`zcgxdhk`" + source + "`");
    }
}
