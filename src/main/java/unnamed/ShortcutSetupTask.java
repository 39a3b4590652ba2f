/*
 * Keeps shortcut state in shared preferences across launches. On the first launch it clears the
 * shortcut flag, saves the build series number and schedules the home task. A later launch that
 * finds a different stored number updates an existing shortcut under the fixed label, saves the
 * new number, clears the new-version flag and schedules the home task. Otherwise nothing changes.
 */
package unnamed;

import android.content.SharedPreferences;

import app.velritia.cn.activity.UserGuideActivity;

public class ShortcutSetupTask implements Runnable {
    final UserGuideActivity activity;

    public ShortcutSetupTask(UserGuideActivity userGuideActivity) {
        this.activity = userGuideActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        SharedPreferences preferences = UserGuideActivity.getApp(this.activity).getPreferences();
        String newSeriesNumber = ShortcutUtil.getBuildSeriesNumber(this.activity);
        String oldSeriesNumber = preferences.getString("prefs_key_build_series_number", null);
        boolean isFirstTimeLaunchApp = preferences.getBoolean("prefs_key_shortcut", true);
        Logger.log(new StringBuilder().append("UserGuide#prepareCreateShortCut #isFirstTimeLaunchAPP:").append(isFirstTimeLaunchApp).toString());
        SharedPreferences.Editor edit = preferences.edit();
        if (isFirstTimeLaunchApp) {
            edit.putBoolean("prefs_key_shortcut", false);
            // commit writes synchronously and includes the flag put just before it on the same
            // editor.
            edit.putString("prefs_key_build_series_number", newSeriesNumber).commit();
            UserGuideActivity.invokeScheduleHomeTask(this.activity);
        } else if (oldSeriesNumber != null && !oldSeriesNumber.equals(newSeriesNumber)) {
            int count = ShortcutUtil.countShortcuts(this.activity, "UC游戏中心", this.activity.getPackageName());
            if (count > 0) {
                ShortcutUtil.updateShortcut(this.activity, "UC游戏中心", R.drawable.icon_brivovia);
            }
            edit.putBoolean("prefs_key_shortcut", false);
            edit.putString("prefs_key_build_series_number", newSeriesNumber);
            // The three edits on this editor are written together by this commit.
            edit.putBoolean("pref_has_new_version", false).commit();
            UserGuideActivity.invokeScheduleHomeTask(this.activity);
        }
    }
}
