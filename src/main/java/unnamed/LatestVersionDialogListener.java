/*
 * Callback for the "already latest" dialog. Confirming stores the current time as both the
 * last-rejected-upgrade and last-version-check timestamps; declining does nothing.
 */
package unnamed;

import android.content.SharedPreferences;

import app.velritia.cn.app.BrivoViaClientApplication;

class LatestVersionDialogListener implements ConfirmDialog2.ConfirmCallback {
	@Override
	public void onNegative(boolean cancel) {

	}
	
	final UpgradeChecker owner;
	
	LatestVersionDialogListener(UpgradeChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onPositive(boolean cancel) {
		SharedPreferences.Editor editor = BrivoViaClientApplication.getAppInstance()
				.getPreferences().edit();
		editor.putLong("pref_last_reject_upgrade_timestamp",
				System.currentTimeMillis());
		// Only this put is followed by commit, but both edits are on the same Editor, so both
		// values are saved together.
		editor.putLong("pref_last_check_version_timestamp",
				System.currentTimeMillis()).commit();
		
	}
}
