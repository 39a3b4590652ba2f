package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import cn.brivovia.im.biz.common.activity.IMSubActivity;

import imrelay.ImRelayClient;
import imrelay.ImRelayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImChatPageTest {
    @Before
    public void startStandIns() throws Exception {
        ImPages.start();
        ImPages.signIn(2001L, "Me");
    }

    @After
    public void stopStandIns() throws Exception {
        ImPages.stop();
    }

    @Test
    public void chatPageSendsTypedText() throws Exception {
        ImRelayServer relay = ImPages.relay;
        ImRelayClient peer = new ImRelayClient(relay.getPort(), 2002L);
        Bundle args = new Bundle();
        args.putLong("extra_args_target_id", 2002L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMSubActivity.class);
        intent.putExtra("type", 3020);
        intent.putExtra("args", args);
        ActivityController<IMSubActivity> c = Robolectric.buildActivity(IMSubActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        IMSubActivity a = c.get();
        EditText input = (EditText) a.findViewById(R.id.et_input);
        assertNotNull(input);
        // Whitespace only is neither sent nor cleared.
        input.setText("   ");
        a.findViewById(R.id.im_chat_send_button).performClick();
        assertEquals("   ", input.getText().toString());
        input.setText("typed hello");
        a.findViewById(R.id.im_chat_send_button).performClick();
        JSONObject push = null;
        for (long end = System.currentTimeMillis() + 20000; push == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject line = peer.next(500);
            if (line != null && line.optInt("ACTIONID") == 200) push = line;
        }
        assertNotNull("no text message reached the peer", push);
        assertEquals("typed hello", push.getJSONObject("DATA").getString("content"));
        assertEquals("", input.getText().toString());
        // A message from the peer shows up in the open chat's list.
        android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.chat_list);
        peer.sendText(2001L, ChatTypes.ChatType.SingleChat.value, "from peer");
        boolean shown = false;
        for (long end = System.currentTimeMillis() + 20000; !shown && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getAdapter().getCount(); j++) {
                Object item = list.getAdapter().getItem(j);
                if (item instanceof cn.brivovia.imcore.entity.MessageInfo
                        && "from peer".equals(((cn.brivovia.imcore.entity.MessageInfo) item).getContent())) shown = true;
            }
            Thread.sleep(50);
        }
        assertTrue("the peer's message is not in the chat list", shown);
        peer.close();
        c.pause().stop().destroy();
    }

    @Test
    public void chatPageSendsPickedPicture() throws Exception {
        ImRelayServer relay = ImPages.relay;
        ImRelayClient peer = new ImRelayClient(relay.getPort(), 2002L);
        Bundle args = new Bundle();
        args.putLong("extra_args_target_id", 2002L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMSubActivity.class);
        intent.putExtra("type", 3020);
        intent.putExtra("args", args);
        ActivityController<IMSubActivity> c = Robolectric.buildActivity(IMSubActivity.class, intent).setup();
        IMSubActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        java.io.File picture = new java.io.File(a.getCacheDir(), "picked.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        ChatFragment page = (ChatFragment) a.getSupportFragmentManager().findFragmentByTag("3020");
        page.presenter.callback.onFilePicked(picture.getPath());
        JSONObject push = null;
        for (long end = System.currentTimeMillis() + 20000; push == null && System.currentTimeMillis() < end; ) {
            FriendCacheTest.settle(RuntimeEnvironment.getApplication(), () -> true);
            JSONObject line = peer.next(100);
            if (line != null && line.optInt("ACTIONID") == 200) push = line;
        }
        assertNotNull("no picture message reached the peer", push);
        // The picture goes out as content type 3 carrying the uploaded file's address.
        assertEquals(3, push.getJSONObject("DATA").getInt("type"));
        assertTrue(new JSONObject(push.getJSONObject("DATA").getString("content")).getString("url").contains("/files/upload"));
        peer.close();
        c.pause().stop().destroy();
    }
}
