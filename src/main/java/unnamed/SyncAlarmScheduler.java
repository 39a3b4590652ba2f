/*
 * Sets a repeating wall-clock alarm that sends the syncFollow broadcast every 600000 ms, which is
 * ten minutes, starting ten minutes from now.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class SyncAlarmScheduler {
    public static void scheduleSync(Context context) {
        // With FLAG_UPDATE_CURRENT the same request code yields an equal PendingIntent, so a
        // repeat call replaces the existing alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000,
                NotificationHelper.createReceiverIntent(context, "app.velritia.cn.notifications.syncFollow", "NetGameNotifications"),
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 600000L, 600000L, pendingIntent);
        }
    }
}
