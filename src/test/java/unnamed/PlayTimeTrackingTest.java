package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.velritia.cn.app.BrivoViaClientApplication;

/** Play time: the push service polls the top activity; an installed game in front and then left is stored as one session. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayTimeTrackingTest.GameTraffic.class)
public class PlayTimeTrackingTest {
    private static final String GAME = "com.example.sky";

    /** The bytes the system has counted for the game's uid (received; none sent). */
    @Implements(TrafficStats.class)
    public static class GameTraffic {
        static long received;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return received;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return 0;
        }
    }

    private static void top(ActivityManager am, String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        task.numRunning = 1;
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void gameInFrontThenLeftStoresItsPlayTime() throws Exception {
        OtherAppSupport.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.sourceDir = "/data/app/" + GAME + ".apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The tracking runs in the background process, which reads its own installed-games manager.
        app.getInstalledGamesManager().addGameInfo(GAME, 12, "Sky");
        app.getInstalledGamesManager().initInstalledGames();

        // the background process started with the app; the system creates the push service, which polls the top activity
        OtherAppSupport.runUntil(() -> OtherAppSupport.started("NotificationsPushService"));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // this app is in front, then the user opens the game, plays ~3 s and comes back
        top(am, app.getPackageName());
        long shown = System.currentTimeMillis();
        OtherAppSupport.runUntil(() -> System.currentTimeMillis() > shown + 1500);
        GameTraffic.received = 500 * 1024;
        top(am, GAME);
        long opened = System.currentTimeMillis();
        OtherAppSupport.runUntil(() -> System.currentTimeMillis() > opened + 1500);
        // the game loads 240 KB over the mobile network while in front
        GameTraffic.received = 740 * 1024;
        OtherAppSupport.runUntil(() -> System.currentTimeMillis() > opened + 3000);
        top(am, app.getPackageName());
        long left = System.currentTimeMillis();
        PackageDbDao dao = ServiceLocator.get(PackageDbDao.class);
        // the session is stored, then my games' sort is written
        OtherAppSupport.runUntil(() -> !dao.getTrafficRecords().isEmpty()
                && app.getPreferences().getString("prefs_key_play_game_sort", "").contains(GAME));

        // one session of the game, from its poll in front to its poll away (every 500 ms)
        List<TrafficRecord> played = dao.getTrafficRecords();
        assertEquals(1, played.size());
        assertEquals(GAME, played.get(0).packageName);
        assertEquals(240, played.get(0).mobileTraffic);
        assertEquals(0, played.get(0).wifiTraffic);
        long playTime = played.get(0).endTime - played.get(0).startTime;
        assertTrue("" + playTime, Math.abs(playTime - (left - opened)) < 1500);
        // my games sorts by the session's end
        JSONObject sort = new JSONObject(app.getPreferences().getString("prefs_key_play_game_sort", "{}"));
        assertEquals(played.get(0).endTime, sort.getJSONObject(GAME).getLong("lastPlayTime"));
    }
}
