/*
 * Confirm callback for the dialog shown by InstallTask: declining uninstalls the recorded package
 * and stores the record on the main activity, while confirming does nothing.
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;

class InstallCallback implements ConfirmDialog2.ConfirmCallback {

    final InstallTask task;


    InstallCallback(InstallTask task) {
        this.task = task;
    }


    @Override
    public void onNegative(boolean dontShowAgain) {
        PageNavigator.uninstallPackage(task.holder.activity, task.holder.record.pkgName);
        MainActivity.setDownloadRecord(task.holder.activity, task.holder.record);
    }

    @Override
    public void onPositive(boolean dontShowAgain) {
    }

}
