/*
 * On a worker thread, asks PackageInstallDialog to show its dialog only when
 * PackageUtils.isGsfInstalled reports false.
 */
package unnamed;

import android.content.Context;

final class PackageInstallDialogRunnable implements Runnable {

    final Context context;
    final String packageName;

    PackageInstallDialogRunnable(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        if (!PackageUtils.isGsfInstalled(context)) {
            PackageInstallDialog.showInstallDialog(context, packageName);
        }
    }
}
