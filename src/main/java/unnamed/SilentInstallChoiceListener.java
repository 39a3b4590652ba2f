/*
 * Confirm callback that saves the silent-install choice and reports it: confirming stores false
 * and reports n, while declining stores true and reports y.
 */
package unnamed;

import app.velritia.cn.activity.MessageBoxActivity;
import app.velritia.cn.app.BrivoViaClientApplication;


public class SilentInstallChoiceListener implements ConfirmDialog2.ConfirmCallback {

    final MessageBoxActivity activity;
    final BrivoViaClientApplication application;

    public SilentInstallChoiceListener(MessageBoxActivity activity, BrivoViaClientApplication application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onPositive(boolean dontShowAgain) {
        StatHelper.reportWithJson(null, "btn_silentinstall", "scxz_jmaz", "n", null);
        // The dialog flag is not read in either branch, and the preference is committed
        // synchronously right after the report.
        application.getPreferences().edit().putBoolean("silent_install", false).commit();
    }

    @Override
    public void onNegative(boolean dontShowAgain) {
        StatHelper.reportWithJson(null, "btn_silentinstall", "scxz_jmaz", "y", null);
        application.getPreferences().edit().putBoolean("silent_install", true).commit();
    }
}
