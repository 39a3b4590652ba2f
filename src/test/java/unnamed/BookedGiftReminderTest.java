package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.ApiServer;

/** A gift the user books on a gift page gets its reminder: the page's sync of the booked list sets its alarm, which shows it once. */
@RunWith(RobolectricTestRunner.class)
public class BookedGiftReminderTest {

    @Test
    public void bookedGiftAlarmShowsItsReminderOnce() throws Exception {
        ApiServer server = BrowserPages.start();
        BrowserPages.signIn(7401);
        long giftTime = System.currentTimeMillis() + 3600000L;
        server.put("op.ka.Scene", new JSONObject().put("sceneId", 901).put("gameId", 12).put("name", "Sky pack")
                .put("content", "ready at noon").put("remainCount", 0).put("getGiftTime", giftTime));
        // booked on the gift center's booked tab, whose sync then asks for the booked list
        BrowserTab tab = BrowserPages.openPage(1007, "/gift-3.html");
        BrowserPages pages = new BrowserPages();
        BrowserPages.prompt(tab, "BrivoViaClient", "subscribeGift", new JSONObject().put("callbackId", "1")
                .put("giftInfo", new JSONObject().put("sceneId", "901")));
        assertTrue(pages.callback(tab, "1").contains("\"success\":true"));
        BrowserPages.prompt(tab, "BrivoViaClient", "syncBookedGifts", new JSONObject().put("callbackId", "2"));
        assertTrue(pages.callback(tab, "2").contains("Sky pack"));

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
