/*
 * Background root check for the silent-install toggle: with root it commits silent_install as
 * true; without it, it posts RootDeniedRunnable to the UI thread to revert the button. Each
 * outcome counts a stat with a different suffix.
 */
package unnamed;

import android.widget.CompoundButton;

class RootCheckRunnable implements Runnable {

    final InstallSettingsFragment fragment;
    final CompoundButton button;

    RootCheckRunnable(InstallSettingsFragment installSettingsFragment, CompoundButton buttonView) {
        super();
        this.fragment = installSettingsFragment;
        this.button = buttonView;
    }

    @Override
    public void run() {
        if (!ShellExecutor.hasRootPermission()) {
        	TaskExecutor.runOnUiThread(new RootDeniedRunnable(this));
            StatManager.getInstance().incrementCount("btn_turnon`gd_sz_xzaz_jmaz`n`");
        } else {
            this.fragment.app.getPreferences().edit().putBoolean("silent_install", true).commit();
            StatManager.getInstance().incrementCount("btn_turnon`gd_sz_xzaz_jmaz`y`");
        }
    }

}
