package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.velritia.cn.AppLauncher;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridge calls answered with what the back process keeps (bound here in the test's JVM, as the system would). */
@RunWith(RobolectricTestRunner.class)
public class BackProcessBridgeTest {

    BrowserPages pages = new BrowserPages();

    @Before
    public void start() throws Exception {
        BrowserPages.start();
    }

    @Test
    public void installedGamesAndGameInfoComeFromTheBackProcess() throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.sky";
        info.versionCode = 3;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.sky";
        info.applicationInfo.sourceDir = "/data/app/com.sky.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        connectBackProcess();
        app.getInstalledGamesManager().addGameInfo("com.sky", 12, "Sky");
        app.getInstalledGamesManager().initInstalledGames();
        BrowserTab tab = BrowserPages.openPage(1007, "/gift.html");

        BrowserPages.prompt(tab, "BrivoViaClient", "getInstalledGames", new JSONObject().put("callbackId", "6"));
        String installed = pages.callback(tab, "6");
        BrowserPages.prompt(tab, "BrivoViaClient", "getGameInfo", new JSONObject().put("callbackId", "7")
                .put("gameInfo", new JSONObject().put("gameId", 12).put("pkgName", "com.sky")));
        String game = pages.callback(tab, "7");

        assertTrue(installed, installed.contains("{\"gameId\":12,\"packageName\":\"com.sky\"}"));
        assertTrue(game, game.contains("\"installed\":true"));
        assertTrue(game, game.contains("\"versionCode\":3"));
    }

    @Test
    public void templateFileIsReadForThePageButNothingOutsideTheTemplates() throws Exception {
        connectBackProcess();
        BrowserTab tab = BrowserPages.openPage(1007, "/gift.html");

        BrowserPages.prompt(tab, "BrivoViaClient", "readFile", new JSONObject().put("callbackId", "8")
                .put("path", "/conf/urlmapping.conf").put("encoding", "UTF-8"));
        String read = pages.callback(tab, "8");
        BrowserPages.prompt(tab, "BrivoViaClient", "readFile", new JSONObject().put("callbackId", "10")
                .put("path", "/../shared_prefs/BrivoViaClient.xml").put("encoding", "UTF-8"));
        String refused = pages.callback(tab, "10");

        assertTrue(read, read.contains("\"success\":true") && read.contains("page = target"));
        assertTrue(refused, refused.contains("\"success\":false"));
    }

    @Test
    public void plainTextFileIsReadWhole() throws Exception {
        connectBackProcess();
        BrowserTab tab = BrowserPages.openPage(1007, "/gift.html");
        java.nio.file.Files.write(new java.io.File(String.valueOf(PageNavigator.getHtmlDir(BrivoViaClientApplication.getAppInstance())),
                "tide.txt").toPath(), "tide at six".getBytes("UTF-8"));

        BrowserPages.prompt(tab, "BrivoViaClient", "readFile", new JSONObject().put("callbackId", "9")
                .put("path", "/tide.txt").put("encoding", "UTF-8"));
        String read = pages.callback(tab, "9");

        assertTrue(read, read.contains("\"data\":\"tide at six\""));
    }

    /** the background process the start bound: its bridge handed to the pages */
    private void connectBackProcess() throws Exception {
        pages.backProcess = true;
        AppLauncher.hookBackService();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
