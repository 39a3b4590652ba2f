package app.velritia.cn.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.velritia.cn.model.parcel.other.NotificationResult;
import unnamed.NotifyStore;
import unnamed.ServiceLocator;

/** When a polled notice shows: now, at its display time, inside its validity range, or never. */
@RunWith(RobolectricTestRunner.class)
public class NotificationScheduleTest {

    private static NotificationResult notice(int msgId, JSONObject fields) throws Exception {
        return NotificationResult.parse(fields.put("msgId", msgId).put("title", "notice " + msgId).put("summary", "text"));
    }

    @Test
    public void noticesShowNowLaterOrNeverByTheirTimes() throws Exception {
        NotificationsPushService service = Robolectric.buildService(NotificationsPushService.class).create().get();
        long now = System.currentTimeMillis();
        ArrayList<NotificationResult> list = new ArrayList<NotificationResult>();
        list.add(notice(1, new JSONObject()));
        list.add(notice(2, new JSONObject().put("displayTime", now + 3600000)));
        list.add(notice(3, new JSONObject().put("displayTime", now - 60000)));
        list.add(notice(4, new JSONObject().put("validStartTime", now - 60000).put("validEndTime", now + 60000)));
        list.add(notice(5, new JSONObject().put("validStartTime", now + 60000).put("validEndTime", now + 120000)));
        service.saveNotifications(list);

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        NotifyStore store = ServiceLocator.get(NotifyStore.class);
        // 1 and 4 show at once, on the two rotating ids
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        assertNotNull(shadowOf(nm).getNotification(1008611));
        assertNotNull(shadowOf(nm).getNotification(1008612));
        assertEquals(1, store.find(1).status);
        assertEquals(1, store.find(4).status);
        // 2 waits for an alarm at its display time
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if ("app.velritia.cn.notifications.showNotification".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                assertNull(alarm);
                alarm = a;
            }
        }
        assertEquals(now + 3600000, alarm.getTriggerAtMs());
        assertEquals(2, shadowOf(alarm.operation).getSavedIntent().getIntExtra("notifictionsCode", 0));
        assertEquals(0, store.find(2).status);
        // 3 (past its display time) and 5 (not yet valid) are kept but neither shown nor scheduled
        assertNotNull(store.find(3));
        assertNotNull(store.find(5));
    }
}
