package unnamed;

import android.content.Context;

/**
 * When the system config last asked the server about updates: at most once a day.
 */
public class SystemConfigStore {
    private static final long CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    public static boolean shouldCheckUpdate(Context context) {
        long last = context.getSharedPreferences("account_config", Context.MODE_PRIVATE).getLong("update_checked_at", 0L);
        return System.currentTimeMillis() - last >= CHECK_INTERVAL_MS;
    }

    public static void onUpdateChecked() {
        AccountState.app.getSharedPreferences("account_config", Context.MODE_PRIVATE).edit()
                .putLong("update_checked_at", System.currentTimeMillis()).apply();
    }
}
