package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.lang.reflect.Field;

import app.velritia.cn.biz.base.browser.BrowserTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeDispatcherTest {

    /** the system's part of the app's bind to its background-process messenger (see AppLauncher) */
    @Before
    public void connectBackProcess() throws Exception {
        BrivoViaClientApplication app = (BrivoViaClientApplication) RuntimeEnvironment.getApplication();
        BackProcMessenger service = Robolectric.buildService(BackProcMessenger.class).create().get();
        Intent bind = new Intent(app, BackProcMessenger.class);
        Field reply = ForeMessenger.class.getDeclaredField("replyHandler");
        reply.setAccessible(true);
        bind.putExtra("fore_messenger", new Messenger((Handler) reply.get(app.getIpcManager())));
        IBinder binder = service.onBind(bind);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, BackProcMessenger.class), binder);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** waits for the bridge's background task and the main-thread callback it posts */
    private static String lastScript(BrowserTab tab) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(tab).getLastLoadedUrl();
            if (url != null && url.startsWith("javascript:")) {
                return url;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void unknownMethodIsAnsweredAsNotFoundWithItsCallbackId() throws Exception {
        BrowserTab tab = new BrowserTab(RuntimeEnvironment.getApplication());
        String returned = JsBridgeDispatcher.callFromJs(tab,
                "{\"clz\":\"BrivoViaClient\",\"method\":\"noSuchMethod\",\"args\":{\"callbackId\":\"9\"}}");

        assertEquals("9", returned);
        String script = lastScript(tab);
        assertTrue(script, script.contains("JSBridge.onCallback(9,"));
        assertTrue(script, script.contains("\"success\":false"));
        assertTrue(script, script.contains("NotFoundException"));
    }
}
