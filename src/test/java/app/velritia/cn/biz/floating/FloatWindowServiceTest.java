package app.velritia.cn.biz.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.velritia.cn.AppLauncher;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.FloatWindowConfig;
import app.velritia.cn.system.provider.BrivoViaProvider;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EventBus;
import unnamed.FloatMenuWindow;
import unnamed.FloatWindowConfigDao;
import unnamed.FloatWindowManager;
import unnamed.Message3;
import unnamed.ScriptWarningWindow;
import unnamed.ServiceLocator;
import unnamed.TextWindow;
import unnamed.WindowEvent;

/** The floating window over a running game, shown and stacked by FloatWindowService. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    private FloatWindowService service;

    @Before
    public void startService() throws Exception {
        Robolectric.setupContentProvider(BrivoViaProvider.class, "app.velritia.cn.privider");
        // the host's start: the stand-ins, the background process, its messenger bound
        AppLauncher.startStandIns(RuntimeEnvironment.getApplication());
        service = Robolectric.buildService(FloatWindowService.class).create().get();
        FloatWindowManager.getInstance().clearStack(service);
    }

    private static boolean settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private WindowEvent view(Class<?> window) {
        return service.getWindow(window.hashCode());
    }

    @Test
    public void gameComingToTheFrontShowsItsFloatMenu() throws Exception {
        FloatWindowConfig config = new FloatWindowConfig();
        config.key = FloatWindowService.buildKey("123", "com.example.game");
        config.gameId = 123;
        config.pkgName = "com.example.game";
        config.gameConfigData = "{\"gameId\":123,\"pkgName\":\"com.example.game\","
                + "\"items\":[{\"name\":\"Gifts\",\"itemUrl\":\"/gift/list.html\",\"statistic\":\"gift\"}]}";
        ServiceLocator.get(FloatWindowConfigDao.class).insert(config);

        // what the running-app monitor sends when an installed game comes to the front
        service.onStartCommand(new Intent(service, FloatWindowService.class)
                .setAction("action_check_game_to_show_float_window")
                .putExtra("cur_game_id", "123").putExtra("cur_pkg_name", "com.example.game"), 0, 1);

        assertTrue(settle(() -> service.hasWindow(FloatMenuWindow.class)));
        assertNotNull(view(FloatMenuWindow.class).getParent());
        assertEquals("com.example.game", FloatWindowService.pkgName);

        // leaving the game hides the windows but keeps them
        service.onStartCommand(new Intent(service, FloatWindowService.class).setAction("action_hide_window"), 0, 2);
        assertTrue(settle(() -> view(FloatMenuWindow.class).getParent() == null));
        assertTrue(service.hasWindow(FloatMenuWindow.class));

        // closing the windows lets the closed menu go from the app's bus
        FloatMenuWindow closed = (FloatMenuWindow) service.getWindow(FloatMenuWindow.class);
        service.onStartCommand(new Intent(service, FloatWindowService.class).setAction("float_window_close_all"), 0, 3);
        assertTrue(settle(() -> !service.hasWindow(FloatMenuWindow.class)));
        java.lang.reflect.Field listeners = EventBus.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((java.util.List<java.util.List<?>>) listeners.get(BrivoViaClientApplication.getAppInstance().getEventBus()))
                .get(Message3.MessageType.STORE_FLOAT_WINDOW_POSITION.ordinal()).contains(closed));
    }

    @Test
    public void aPushedWindowHidesTheTopOneAndClosingItBringsThatBack() throws Exception {
        FloatWindowManager stack = FloatWindowManager.getInstance();
        stack.pushWindow(service, TextWindow.class);
        stack.pushWindow(service, ScriptWarningWindow.class);
        assertNull(view(TextWindow.class).getParent());
        assertNotNull(view(ScriptWarningWindow.class).getParent());

        stack.closeWindowWithBackStack(service, ScriptWarningWindow.class);
        assertFalse(service.hasWindow(ScriptWarningWindow.class));
        assertNotNull(view(TextWindow.class).getParent());
        assertEquals(TextWindow.class, stack.peekWindowStack());
    }
}
