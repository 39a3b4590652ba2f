package app.velritia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.net.service.BrivoViaRequestService;
import stubserver.ApiServer;
import unnamed.DownloadManager2;
import unnamed.R;
import unnamed.ServiceLocator;

/** My games: a downloaded game, once installed, shows on the tab and is launched and uninstalled from its row. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

    /** Runs the main thread's work and the requests sent to the request service until the condition holds (20 s at most). */
    private static void waitFor(Application app, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(BrivoViaRequestService.class, started).create().startCommand(0, 1);
                }
            }
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** Installs a package as the device's installer would, with a launcher activity, and tells the receivers. */
    private static void install(Application app, String pkg, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
    }

    @Test
    public void installedGameShowsInMyGamesAndIsLaunchedAndUninstalled() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        AppLauncher.hookBackService();
        ApiServer.shared().put("game.Game", new JSONObject().put("gameId", 12)
                .put("base", new JSONObject().put("gameId", 12).put("name", "Sea"))
                .put("pkgBase", new JSONObject().put("pkgName", "com.sea").put("versionCode", 1)));
        ApiServer.shared().put("game.basic.data.GameStatus", new JSONObject().put("gameId", 12).put("hasKa", 1)
                .put("hasIncrKa", 1).put("hasStrategy", 1).put("hasForum", 0).put("modifyTime", "2026-12-01 10:00:00"));
        // a phone has other apps: one that is no game
        File other = new File(app.getFilesDir(), "other.apk");
        Files.write(other.toPath(), new byte[100]);
        install(app, "com.other", other);
        Activity main = AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // the game ids of the installed packages are looked up once (none of them is a game)
        waitFor(app, () -> BrivoViaClientApplication.getAppInstance().getPreferences()
                .getString("pref_game_id_info", "").contains("existing_gids_last_update_time"));

        main.findViewById(R.id.home_tab_mygame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("1052").getView();
        final ListView games = (ListView) page.findViewById(R.id.game_list);
        assertEquals(0, games.getAdapter().getCount() - games.getHeaderViewsCount());

        // the download left its APK and a complete record; the installer installs it
        byte[] bytes = new byte[4096];
        File apk = new File(app.getExternalFilesDir(null), "sea.apk");
        Files.write(apk.toPath(), bytes);
        DownloadRecord record = new DownloadRecord();
        record.gameId = 12;
        record.pkgName = "com.sea";
        record.appName = "Sea";
        record.versionCode = 1;
        record.fileLength = bytes.length;
        record.downloadedBytes = bytes.length;
        record.downloadState = DownloadRecord.STATE_COMPLETE;
        record.appDestPath = apk.getPath();
        ServiceLocator.get(DownloadManager2.class).addDownloadRecord(record);
        install(app, "com.sea", apk);
        waitFor(app, () -> games.getAdapter().getCount() - games.getHeaderViewsCount() == 1);
        View row = games.getAdapter().getView(games.getHeaderViewsCount(), null, games);
        assertEquals("Sea", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // a game installed while the page is open goes on top with the new mark
        assertEquals(View.VISIBLE, row.findViewById(R.id.update_flag).getVisibility());
        // then its status from the stand-in marks its gift (with the unread badge) and strategy buttons
        waitFor(app, () -> games.getAdapter().getView(games.getHeaderViewsCount(), null, games)
                .findViewById(R.id.ka_flag).getVisibility() == View.VISIBLE);
        row = games.getAdapter().getView(games.getHeaderViewsCount(), null, games);
        assertEquals(View.VISIBLE, row.findViewById(R.id.gift_unread_badge).getVisibility());
        assertTrue(row.findViewById(R.id.game_strategy_btn).isEnabled());
        assertFalse(row.findViewById(R.id.game_forum_btn).isEnabled());

        row.findViewById(R.id.game_open_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.sea", "com.sea.Main"), launched.getComponent());

        row.findViewById(R.id.game_delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.sea", uninstall.getDataString());
        // the system removes the package: its row goes
        shadowOf(app.getPackageManager()).deletePackage("com.sea");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.sea", null)));
        waitFor(app, () -> games.getAdapter().getCount() - games.getHeaderViewsCount() == 0);
    }
}
