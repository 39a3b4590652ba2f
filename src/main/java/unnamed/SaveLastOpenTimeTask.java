/*
 * Runnable that stores the current wall-clock time in milliseconds under pref_last_open_client in
 * the application's preferences, committed synchronously.
 */
package unnamed;

import app.velritia.cn.activity.MainActivity;

public class SaveLastOpenTimeTask implements Runnable {

    final MainActivity activity;

    public SaveLastOpenTimeTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.getClientApplication(activity).getPreferences().edit().putLong("pref_last_open_client", System.currentTimeMillis()).commit();
    }
}
