package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstalledGamesTest {

    private static PackageInfo installed(String pkgName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkgName;
        info.applicationInfo.sourceDir = "/data/app/" + pkgName + ".apk";
        return info;
    }

    /** An installed package the server named as a game is in my games with its game id; other apps are not. */
    @Test
    public void installedGameIsListedInMyGames() {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        shadowOf(app.getPackageManager()).installPackage(installed("com.sky", 3));
        shadowOf(app.getPackageManager()).installPackage(installed("com.notes", 1));
        // The installed games live in the background process, which makes this manager at its start.
        InstalledGamesManager games = new InstalledGamesManager();

        games.addGameInfo("com.sky", 12, "Sky");
        games.initInstalledGames();

        assertEquals(12, games.getGameInfoMap().get("com.sky").gameId);
        assertEquals("Sky", games.getGameInfoMap().get("com.sky").gameName);
        assertEquals(3, games.getGameInfoMap().get("com.sky").versionCode);
        assertNull(games.getGameInfoMap().get("com.notes"));
    }

    /** The update of an installed game, with the home page up, opens the package installer once. */
    @Test
    public void updateOfAnInstalledGameOpensTheInstallerOnce() throws Exception {
        GuildPages.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getPreferences().edit().putBoolean("pref_slient_prompt", true).commit();
        shadowOf(app.getPackageManager()).installPackage(installed("com.cloud", 1));
        app.getInstalledGamesManager().addGameInfo("com.cloud", 13, "Cloud");
        app.getInstalledGamesManager().initInstalledGames();
        Robolectric.buildActivity(MainActivity.class).setup();
        GuildPages.runRequests();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the home page started before is not the installer
        }
        File apk = new File(JsonUtils.getApksDir(app), "com.cloud.1_131.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[] { 'P', 'K' });
        out.close();
        DownloadRecord record = new DownloadRecord();
        record.gameId = 13;
        record.id = 131;
        record.pkgName = "com.cloud";
        record.appDestPath = apk.getPath();
        record.downloadState = DownloadRecord.STATE_COMPLETE;

        app.getGameInstallManager().installGame(record);
        int installers = 0;
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                installers += "application/vnd.android.package-archive".equals(started.getType()) ? 1 : 0;
            }
            Thread.sleep(100);
        }
        assertEquals(1, installers);
    }
}
