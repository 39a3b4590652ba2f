package app.velritia.cn.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.velritia.cn.activity.SubActivity;
import stubserver.ApiServer;
import unnamed.OtherAppSupport;

/** Notifications: after the start, the server's command starts a poll, the notice shows, its tap opens its page. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsPushServiceTest {

    private static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void noticeOnTheServerIsShownAndItsTapOpensItsPage() throws Exception {
        ApiServer server = OtherAppSupport.start();
        Application app = RuntimeEnvironment.getApplication();
        // the start: the app's background process starts the push service, which sets the notify-check alarm
        OtherAppSupport.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertNotNull(alarm("app.velritia.cn.notify.action"));
        // after the start the server has a notice, and a command for the client to poll it
        server.put("notice.Notice", new JSONObject().put("msgId", 501).put("typeId", 0).put("title", "Open beta")
                .put("summary", "Starts today").put("targetLocation", "/game_detail.html?gid=5"));
        server.put("notify.Command", new JSONObject().put("cmd", "OP01").put("execDelay", 0));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // the alarm fires: the check's reply carries the server's command, which polls the notices
        alarm("app.velritia.cn.notify.action").operation.send();
        OtherAppSupport.runUntil(() -> shadowOf(nm).getAllNotifications().size() > 0);
        assertTrue(server.received.contains("notify.check"));
        assertTrue(server.received.contains("/tclient/getnoticelist.html"));

        // posted under the first of the push service's rotating ids
        Notification shown = shadowOf(nm).getNotification(1008611);
        assertNotNull(shown);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Activity page = OtherAppSupport.follow(tap);
        assertTrue(page instanceof SubActivity);
        assertEquals(1006, page.getIntent().getIntExtra("type", 0));
        String url = page.getIntent().getBundleExtra("args").getString("url");
        assertTrue(url, url.contains("/game_detail.html?") && url.contains("gid=5") && url.contains("msgId=501"));

        // a later notice whose target is a secure web address opens that address
        server.collection("notice.Notice").clear();
        server.put("notice.Notice", new JSONObject().put("msgId", 502).put("typeId", 0).put("title", "Event")
                .put("summary", "On the web").put("targetLocation", "https://www.example.com/event.html"));
        server.put("notify.Command", new JSONObject().put("cmd", "OP01").put("execDelay", 0));
        alarm("app.velritia.cn.notify.action").operation.send();
        OtherAppSupport.runUntil(() -> shadowOf(nm).getNotification(1008612) != null);
        page = OtherAppSupport.follow(shadowOf(shadowOf(nm).getNotification(1008612).contentIntent).getSavedIntent());
        url = page.getIntent().getBundleExtra("args").getString("url");
        assertTrue(url, url.startsWith("https://www.example.com/event.html?") && url.contains("msgId=502"));
    }
}
