package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImNotificationTest {
    static String push(int type, JSONObject data) throws Exception {
        return new JSONObject().put("type", String.valueOf(type)).put("data", data.toString()).toString();
    }

    @Test
    public void pushedChatMessageIsNotified() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The manager is a process singleton holding the application it was made with: start from a new one.
        java.lang.reflect.Field instance = ImNotificationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ImNotificationManager im = ImNotificationManager.getInstance();
        // Pushes are shown only while no foreground process is connected (an earlier test may have connected one).
        java.lang.reflect.Field fore = app.velritia.cn.module.ipc.BackProcMessenger.class.getDeclaredField("foreMessenger");
        fore.setAccessible(true);
        fore.set(null, null);
        im.handleAgooMessage("im", push(1, new JSONObject().put("senderId", 1002).put("sendTime", 5L)
                .put("sendSummary", "hello").put("senderNickName", "Bob")));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getNotification("1002", 1);
        assertEquals("Bob", shadowOf(n).getContentTitle().toString());
        assertEquals("hello", shadowOf(n).getContentText().toString());
        // A second message from the same sender replaces it with a count.
        im.handleAgooMessage("im", push(1, new JSONObject().put("senderId", 1002).put("sendTime", 6L)
                .put("sendSummary", "again").put("senderNickName", "Bob")));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(shadowOf(shadowOf(nm).getNotification("1002", 1)).getContentText().toString().contains("again"));
        im.removeByTarget(1002L, ChatTypes.ChatType.SingleChat.value);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
