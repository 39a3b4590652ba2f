package unnamed;

import static org.junit.Assert.assertEquals;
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

/** The server's PD02 command fetches the messages of the games the user follows and shows them. */
@RunWith(RobolectricTestRunner.class)
public class FollowedGameReminderTest {

    @Test
    public void messagesOfFollowedGamesAreShown() throws Exception {
        ApiServer server = OtherAppSupport.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getSettings().putInt("ucid", 1001);
        app.getSettings().putString("sid", "sid-1001");
        server.collection("user.follow.Follow").put("1001:5", new JSONObject().put("ucid", 1001).put("gameId", 5));
        server.put("game.msg.FollowMsg", new JSONObject().put("id", 1).put("gameId", 5).put("typeId", 1)
                .put("title", "Server 3 opens").put("summary", "today at 10").put("targetLocation", "/game_detail.html?gid=5"));
        server.put("game.msg.FollowMsg", new JSONObject().put("id", 2).put("gameId", 6).put("typeId", 1)
                .put("title", "Not followed").put("summary", "-").put("targetLocation", "/game_detail.html?gid=6"));
        server.put("notify.Command", new JSONObject().put("cmd", "PD02").put("execDelay", 0)
                .put("ext", new JSONObject().put("typeId", 1)));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        OtherAppSupport.runUntil(() -> OtherAppSupport.started("NotificationsPushService") && check(am) != null);
        check(am).operation.send();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        OtherAppSupport.runUntil(() -> shadowOf(nm).getAllNotifications().size() > 0);
        assertTrue(server.received.contains("game.msg.getFollowMsgList"));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Server 3 opens", String.valueOf(shown.tickerText));
        assertEquals("/game_detail.html?gid=5", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("notifications_targert_location"));
    }

    private static ShadowAlarmManager.ScheduledAlarm check(AlarmManager am) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if ("app.velritia.cn.notify.action".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
