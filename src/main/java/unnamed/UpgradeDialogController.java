/*
 * A DelayedTask wrapping one upgrade dialog. The constructor builds and configures the dialog but
 * does not show it; onShow shows it with the checkbox hidden, and onDismiss closes it. Forced and
 * optional upgrades differ in tag, button listener, cancel listener and counter, and both report
 * completion to DelayedTaskQueue through the dismiss listener.
 */
package unnamed;

import android.app.Activity;

public class UpgradeDialogController implements DelayedTask {

    private UpgradeDialog upgradeDialog;

    /**
     * Arguments go straight to showUpgradeDialog, so the dialog is fully configured before onShow
     * runs.
     */
    public UpgradeDialogController(String messageHtml, String newVersionName, long size, String subMessage,
                                   boolean forced, Activity activity, UpgradeDialog.UpgradeDialogButtonListener listener, UpgradeDialog.UpgradeDialogButtonListener listener1) {
        showUpgradeDialog(messageHtml, newVersionName, size, subMessage, forced, activity, listener, listener1);
    }

    @Override
    public void onShow() {
        if (upgradeDialog != null) {
            upgradeDialog.setCheckboxVisible(false);
            upgradeDialog.show();
        }
    }

    @Override
    public void onDismiss() {
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
    }

    /**
     * Configures the dialog without showing it; onShow does the showing.
     */
    public void showUpgradeDialog(String messageHtml, String newVersionName, long size,
                                  String subMessage, boolean forced, Activity activity,
                                  UpgradeDialog.UpgradeDialogButtonListener reportListener, UpgradeDialog.UpgradeDialogButtonListener upgradeListener
    ) {
        // The installed version name is read first because the optional branch's cancel listener
        // records it.
        String version = InstalledGames.getVersionName(activity);
        // Later calls reuse the dialog and overwrite all of its texts and listeners.
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(activity);//如果dailog对象为null之前先从无到有
        }
        upgradeDialog.setTitle(activity.getString(R.string.upgrade_dialog_title));
        upgradeDialog.setMessage(activity.getString(R.string.upgrade_dialog_message));
        upgradeDialog.setFileInfo(newVersionName, size);
        upgradeDialog.setSubMessage(subMessage);
        upgradeDialog.setMessageHtml(messageHtml);

        // Forced upgrades wire reportListener and a cancel hook that does nothing; optional ones
        // wire upgradeListener and a cancel hook that records the installed version. Both stay
        // cancelable and use the same button text.
        if (forced) {
            upgradeDialog.setButtonText(activity.getString(R.string.upgrade_dialog_okactionName));
            upgradeDialog.setTag("UPGRADE_FORCE");
            upgradeDialog.setButtonListener(reportListener);
            upgradeDialog.setCancelable(true);
            upgradeDialog.setOnCancelListener(new UpgradeCancelListener(this));
            StatManager.getInstance().incrementCount("btn_upgradedialog`qzgx``");
        } else {
            upgradeDialog.setButtonText(activity.getString(R.string.upgrade_dialog_okactionName));
            upgradeDialog.setTag("UPGRADE");
            upgradeDialog.setButtonListener(upgradeListener);
            upgradeDialog.setCancelable(true);
            upgradeDialog.setOnCancelListener(new UpgradeCancelTrackListener(this, version));
            StatManager.getInstance().incrementCount("btn_upgradedialog`zcgx``");
        }
        // Dismissal, whatever its cause, marks this task complete in DelayedTaskQueue.
        upgradeDialog.setOnDismissListener(new UpgradeDismissListener(this));
    }

}
