/*
 * Decides whether to show the framework install prompt for a package. If so, it opens
 * MessageBoxActivity as dialog 1 with the package's label and, when known, the game id of the
 * download the package came from. checkInstalledPackageAsync hands the work to
 * PackageInstallDialogRunnable, which checks that the framework is absent before calling
 * showInstallDialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.velritia.cn.activity.MessageBoxActivity;
import app.velritia.cn.model.pojo.DownloadRecord;

import java.io.File;

public class PackageInstallDialog {

    public static void checkInstalledPackageAsync(Context context, String pkgName) {
        TaskExecutor.execute(new PackageInstallDialogRunnable(context, pkgName));
    }

    /**
     * 安装Google Service Framework
     */
    static void showInstallDialog(Context context, String pkgName) {
        // Only packages for which hasGmsMetaData returns true get the dialog.
        if (PackageUtils.hasGmsMetaData(context, pkgName)) {
            // Stays empty when no download record matches or the lookup throws; the dialog still
            // opens in that case.
            String from = "";
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(pkgName, 0);
                File file = new File(pi.applicationInfo.sourceDir);
                if (file.exists()) {
                    DownloadManager2 dm = ServiceLocator
                            .getService(DownloadManager2.class);
                    // Uses the same matching as the install handler: package name, versionCode and
                    // APK length.
                    DownloadRecord dr = dm.findRecord(pi.packageName,
                            pi.versionCode, file.length());
                    if (dr != null) {
                        from = String.valueOf(dr.gameId);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }

            try {
                Intent intent = new Intent(context, MessageBoxActivity.class);
                String gameLabel = PackageUtils.getAppLabel(context, pkgName);
                intent.putExtra("dialog_id", 1);
                intent.putExtra("extra_pkg_label", gameLabel);
                intent.putExtra("extra_pkg_game_id", from);
                // NEW_TASK is required to start an activity from a non-activity context;
                // SINGLE_TOP reuses the activity if it is already on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);
                // 埋点，统计框展示
                StatManager.getInstance().addStatWithAllValues("btn_googleframeworkbox", "a", pkgName, from);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

}
