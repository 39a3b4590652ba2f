/*
 * Button handler for the upgrade dialog. Confirm starts the download service with the URL stored
 * in the dialog's tag. Cancel saves the current time as the last-rejected and last-checked
 * timestamps and counts the cancel in statistics.
 */
package unnamed;

import android.content.SharedPreferences;

import app.velritia.cn.app.BrivoViaClientApplication;

class UpgradeDialogCallback implements UpgradeDialog.UpgradeDialogButtonListener {

	final UpgradeChecker owner;
	
	UpgradeDialogCallback(UpgradeChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm(boolean cancel) {

		// With no tag set, confirm does nothing; a tag that is not a String fails the cast below.
		if(owner.upgradeDialog.getTag() != null){	   		
			String downloadUrl = (String) owner.upgradeDialog.getTag();
			owner.startSelfUpdateService(downloadUrl);
		}
		
	}

	@Override
	public void onCancel(boolean cancel) {
		SharedPreferences.Editor editor = BrivoViaClientApplication.getAppInstance()
		.getPreferences().edit();
		editor.putLong("pref_last_reject_upgrade_timestamp",
				System.currentTimeMillis());
		editor.putLong("pref_last_check_version_timestamp",
				System.currentTimeMillis()).commit();
		StatManager.getInstance().incrementCount(
				"btn_cancel`zcgxdhk`"
						+ InstalledGames
								.getVersionName(owner.context)
						+ "`");
		
	}
	
}
