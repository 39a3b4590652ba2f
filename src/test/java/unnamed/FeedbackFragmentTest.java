package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.AnimationsToastInfo;
import stubserver.ApiServer;

/** Feedback, opened from the settings hub: empty content cannot be sent, a bad email is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    static SubActivity open(int pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra("type", pageId).putExtra("args", new Bundle());
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    @Test
    public void feedbackIsSentOnlyWithContentAndAValidEmail() throws Exception {
        ApiServer server = OtherAppSupport.start();
        final List<String> toasts = new ArrayList<String>();
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.SHOW_ANIMATIONS_TOAST, new MessageListener() {
            @Override
            public void onReceiveMessage(Message3 message) {
                toasts.add(((AnimationsToastInfo) message.payload).title);
            }
        });
        SubActivity settings = open(1017);
        settings.findViewById(R.id.btn_send_feedback).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(1011, next.getIntExtra("type", 0));
        SubActivity page = Robolectric.buildActivity(SubActivity.class, next).setup().get();
        Button send = (Button) page.findViewById(R.id.btn_send);
        EditText content = (EditText) page.findViewById(R.id.et_content);
        EditText email = (EditText) page.findViewById(R.id.et_email);

        // with no content the send button is off
        assertFalse(send.isEnabled());
        content.setText("The download stops at 99%");
        assertTrue(send.isEnabled());
        content.setText("");
        assertFalse(send.isEnabled());

        // a malformed email is refused before anything is sent
        content.setText("The download stops at 99%");
        email.setText("not-an-email");
        send.performClick();
        OtherAppSupport.runUntil(() -> toasts.contains("输入的Email格式不正确"));
        assertFalse(server.received.contains("/tpl/android/tclient/evolution/other/report.html"));

        email.setText("player@example.com");
        send.performClick();
        OtherAppSupport.runUntil(() -> toasts.contains("反馈提交成功"));
        JSONObject report = server.list("client.Report").get(server.list("client.Report").size() - 1);
        assertEquals("The download stops at 99%", report.getString("content"));
        assertEquals("player@example.com", report.getString("email"));
        assertTrue(page.isFinishing());
    }
}
