/*
 * Creates the home-screen shortcut under the app name when ShortcutUtil counts none for this
 * package; an existing shortcut is left alone.
 */
package unnamed;

import app.velritia.cn.activity.UserGuideActivity;

public class ShortcutCheckTask implements Runnable {
    final UserGuideActivity activity;

    public ShortcutCheckTask(UserGuideActivity userGuideActivity) {
        this.activity = userGuideActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        int shortcutNum = ShortcutUtil.countShortcuts(this.activity, this.activity.getString(R.string.app_name), this.activity.getPackageName());
        int zoneShortcutNum = ShortcutUtil.countShortcuts(this.activity, this.activity.getString(R.string.app_zone_name), this.activity.getPackageName());
        if (shortcutNum == 0) {
            ShortcutUtil.createShortcut(this.activity, this.activity.getString(R.string.app_name), R.drawable.icon_brivovia);
        }
    }
}
