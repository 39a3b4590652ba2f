package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
