package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The debug broadcast: with its token it turns on full logging and points the H5 pages elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class DebugBroadcastTest {

    @Test
    public void debugBroadcastWithItsTokenTurnsOnFullLogging() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertFalse(LogLevelManager.isFullDebug());
        app.sendBroadcast(new Intent("cn.brivovia.gamemanger.open_debugging").putExtra("token", "wrong").putExtra("printLevel", 255));
        // handled: the receiver started the background services, and did nothing else
        OtherAppSupport.runUntil(() -> OtherAppSupport.started("NotificationsPushService"));
        assertFalse(LogLevelManager.isFullDebug());

        app.sendBroadcast(new Intent("cn.brivovia.gamemanger.open_debugging").putExtra("token", "ninegametoken")
                .putExtra("printLevel", 255).putExtra("h5Scheme", "http://127.0.0.1:1/h5"));
        OtherAppSupport.runUntil(LogLevelManager::isFullDebug);
        assertEquals("http://127.0.0.1:1/h5", PageNavigator.getHtmlUrl(app));
    }
}
