/*
 * Counts a cancel of the upgrade dialog, such as a back press, in statistics under the same key as
 * the dialog's cancel button.
 */
package unnamed;

import android.content.DialogInterface;

class UpgradeDialogCancelListener implements DialogInterface.OnCancelListener {

	final UpgradeChecker owner;
	
	UpgradeDialogCancelListener (UpgradeChecker owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		StatManager.getInstance().incrementCount("btn_cancel`zcgxdhk`" + InstalledGames.getVersionName(owner.context)+ "`");
	}
	
}
