/*
 * Upgrade dialog listener: confirming logs a stat and starts the upgrade service for the url, and
 * cancelling logs a different stat and records when the user declined.
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;

public class UpgradeDecisionListener implements UpgradeDialog.UpgradeDialogButtonListener {
    final MainActivity activity;
    final String statLabel;
    final String url;

    public UpgradeDecisionListener(MainActivity activity, String statLabel, String url) {
        this.activity = activity;
        this.statLabel = statLabel;
        this.url = url;
    }

    @Override
    public void onConfirm(boolean checkboxChecked) {
        StatManager.getInstance().incrementCount("btn_selfupgrade`zcgxdhk`" + this.statLabel + "`");
        MainActivity.startUpgradeServiceFor(this.activity, this.url);
    }

    @Override
    public void onCancel(boolean checkboxChecked) {
        StatManager.getInstance().incrementCount("btn_cancel`zcgxdhk`" + this.statLabel + "`");
        // The stored rejection time is the current wall-clock millis, saved with a synchronous
        // commit.
        MainActivity.getClientApplication(this.activity).getPreferences().edit().putLong("pref_last_reject_upgrade_timestamp", System.currentTimeMillis()).commit();
    }
}
