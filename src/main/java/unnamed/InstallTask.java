/*
 * Runnable that clears any active progress dialog, then either installs the recorded APK at once
 * or asks first through a confirm dialog wired to InstallCallback.
 */
package unnamed;

class InstallTask implements Runnable {

    final InstalledAppCheckTask holder;

    final boolean installNow;

    InstallTask(InstalledAppCheckTask holder, boolean installNow) {
        this.holder = holder;
        this.installNow = installNow;
    }


    @Override
    public void run() {
        // The progress dialog is dismissed before either branch, so it never stays up behind the
        // confirm dialog or the installer.
        holder.activity.getDialogHelper().dismissProgressIfActive(holder.activity);
        if (!this.installNow) {
            holder.activity.getDialogHelper().showConfirmDialog(holder.activity, new InstallCallback(InstallTask.this),
                    holder.activity.getString(R.string.install_signature_title), holder.activity.getString(R.string.install_signature_message),
                    null, holder.activity.getString(R.string.install_uninstall_old));
        } else {
            PageNavigator.installApkFile(holder.activity, holder.record.appDestPath);
        }
    }
}
