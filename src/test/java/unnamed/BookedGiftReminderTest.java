package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.velritia.cn.app.BrivoViaClientApplication;

/** A booked gift's reminder: its alarm reaches the push service, which shows it once. */
@RunWith(RobolectricTestRunner.class)
public class BookedGiftReminderTest {

    @Test
    public void bookedGiftAlarmShowsItsReminderOnce() throws Exception {
        OtherAppSupport.start();
        long giftTime = System.currentTimeMillis() + 3600000L;
        BookGift gift = new BookGift(0, 901L, 12, "com.sky", "Sky pack", "summary", null, null, 0, giftTime);
        gift.body = "ready at noon";
        gift.userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        assertTrue(BookGiftManager.getInstance().saveGift(gift));

        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("app.velritia.cn.notifications.showNotification".equals(intent.getAction()) && intent.getIntExtra("showType", 0) == 1) {
                reminder = alarm;
            }
        }
        assertEquals(giftTime, reminder.getTriggerAtMs());

        // the gift's time comes: the alarm's broadcast starts the push service, which shows it
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        reminder.operation.send();
        // the service's task drops the gift's record after showing it
        OtherAppSupport.runUntil(() -> shadowOf(nm).getAllNotifications().size() == 1 && BookGiftManager.getInstance().getCountForId(901L) == 0);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Sky pack", String.valueOf(shown.tickerText));
        assertEquals(0, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("notification_alarm_type", -1));

        // its record is gone: the same alarm's work again shows nothing new
        nm.cancelAll();
        BookGiftManager.getInstance().showNotifyIfDue(shadowOf(reminder.operation).getSavedIntent().getIntExtra("_id", 0), giftTime);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
