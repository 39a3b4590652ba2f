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
        // The current dialog is dismissed first, on both branches.
        holder.activity.getDialogHelper().dismissDialog(holder.activity);
        // Without installNow, the user confirms through a dialog instead of installing directly.
        if (!this.installNow) {
            holder.activity.getDialogHelper().showConfirmDialog(new InstallCallback(InstallTask.this), holder.activity);
        } else {
            PageNavigator.installApkFile(holder.activity, holder.record.appDestPath);
        }
    }
}
