package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.velritia.cn.app.BrivoViaClientApplication;

/** Keeping the background work alive: the background process's 5-minute alarm. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Test
    public void fiveMinuteAlarmRunsThePushServiceTasks() throws Exception {
        OtherAppSupport.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        OtherAppSupport.runUntil(() -> OtherAppSupport.started("NotificationsPushService"));
        ShadowAlarmManager.ScheduledAlarm tick = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if ("app.velritia.cn.alarm.action".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                tick = alarm;
            }
        }
        assertEquals(5 * 60 * 1000, tick.getIntervalMs());
        assertEquals(0, app.getPreferences().getLong("prefs_key_notification_check_promote_splash_last_time", 0));
        tick.operation.send();
        // the push service's tasks registered with the scheduler run (1008 always, 1006 when due)
        OtherAppSupport.runUntil(() -> app.getPreferences().getLong("prefs_key_notification_check_promote_splash_last_time", 0) > 0
                && app.getPreferences().getLong("notification_to_net_game_show_last_time", 0) > 0);
    }
}
