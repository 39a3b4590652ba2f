/*
 * Upgrade dialog listener: confirming logs a stat and starts downloading the upgrade package
 * through the activity's dialog helper, and cancelling finishes the main activity.
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;

public class SelfUpgradeConfirmListener implements UpgradeDialog.UpgradeDialogButtonListener {
    final MainActivity activity;
    final String statLabel;
    final String url;

    public SelfUpgradeConfirmListener(MainActivity activity, String statLabel, String url) {
        this.activity = activity;
        this.statLabel = statLabel;
        this.url = url;
    }

    @Override
    public void onConfirm(boolean checkboxChecked) {
        StatManager.getInstance().incrementCount("btn_selfupgrade`qzgxdhk`" + this.statLabel + "`");
        // A null url still reaches downloadUpgradePackage, which then shows a toast and does not
        // download.
        this.activity.getDialogHelper().downloadUpgradePackage(this.url, this.activity);
    }

    @Override
    public void onCancel(boolean checkboxChecked) {
        this.activity.finish();
    }
}
