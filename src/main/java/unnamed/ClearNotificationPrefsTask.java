/*
 * Removes five notification-origin keys from the application preferences: upgrade, special,
 * detail, id and alarm type detail.
 */
package unnamed;

import android.content.SharedPreferences;

import app.velritia.cn.app.BrivoViaClientApplication;

public class ClearNotificationPrefsTask implements Runnable {
    final BrivoViaClientApplication app;

    public ClearNotificationPrefsTask(BrivoViaClientApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        SharedPreferences preferences = app.getPreferences();
        // One editor holds all five removals, so they are persisted together as a single batch.
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("pref_key_from_notifictions_upgrade");
        editor.remove("pref_key_from_notifictions_special");
        editor.remove("pref_key_from_notifictions_detail");
        editor.remove("pref_key_from_notifictions_id");
        editor.remove("pref_key_from_notifictions_alarm_type_detail");
        editor.commit();
        editor.apply();
    }
}
