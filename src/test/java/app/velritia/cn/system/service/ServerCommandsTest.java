package app.velritia.cn.system.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import app.velritia.cn.app.BrivoViaClientApplication;
import stubserver.ApiServer;
import unnamed.OtherAppSupport;

/**
 * Commands the server sends in a reply's notify: one without a delay runs at once (SY01: upload
 * the device info again), one with a delay waits for its alarm (PD03: fetch the signed-in user's
 * forum replies and show them as one notification).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCommandsTest {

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
    public void delayedCommandRunsAtItsAlarmAndShowsForumReplies() throws Exception {
        ApiServer server = OtherAppSupport.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getSettings().putInt("ucid", 1001);
        app.getSettings().putString("sid", "sid-1001");
        // someone replied to the user's thread
        server.put("forum.Msg", new JSONObject().put("id", 9001).put("ucid", 1001).put("message", "Bob: agreed")
                .put("url", "/thread/7").put("isNew", 1));
        server.put("notify.Command", new JSONObject().put("cmd", "PD03").put("execDelay", 60));
        server.put("notify.Command", new JSONObject().put("cmd", "SY01").put("execDelay", 0));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        OtherAppSupport.runUntil(() -> OtherAppSupport.started("NotificationsPushService")
                && alarm("app.velritia.cn.notify.action") != null);
        long checked = System.currentTimeMillis();
        alarm("app.velritia.cn.notify.action").operation.send();
        // SY01 runs at once: the client sends its device info again
        OtherAppSupport.runUntil(() -> alarm("PD03") != null && server.received.contains("client.upload.info"));
        // nothing ran yet: the command waits 60 s for its alarm
        assertTrue(alarm("PD03").getTriggerAtMs() >= checked + 60000);
        assertTrue(!server.received.contains("forum.msg.getForumMsgList"));
        assertNull(shadowOf(nm).getNotification(1008660));

        alarm("PD03").operation.send();
        OtherAppSupport.runUntil(() -> shadowOf(nm).getNotification(1008660) != null);
        Notification shown = shadowOf(nm).getNotification(1008660);
        assertNotNull(shown.contentIntent);
        assertEquals("/thread/7", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("notifications_targert_location"));
    }
}
