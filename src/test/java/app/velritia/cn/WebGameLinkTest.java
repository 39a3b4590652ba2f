package app.velritia.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.net.service.BrivoViaRequestService;
import app.velritia.cn.system.service.DownloadService;
import stubserver.ApiServer;
import app.velritia.cn.model.pojo.DownloadRecord;
import unnamed.HashUtils;
import unnamed.Navigator;
import unnamed.R;

/** A game's download link in a web page (downs_<id>_2.html) starts that game's download through the download service. */
@RunWith(RobolectricTestRunner.class)
public class WebGameLinkTest {

    private Intent installer;
    private Service downloads;

    /** Runs the main thread, the requests and the download service as the system would; stops at the installer. */
    private void pump(Application app) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent() == null ? "" : started.getComponent().getClassName();
            if (BrivoViaRequestService.class.getName().equals(name)) {
                Robolectric.buildService(BrivoViaRequestService.class, started).create().startCommand(0, 1);
            } else if (DownloadService.class.getName().equals(name)) {
                if (downloads == null) {
                    downloads = Robolectric.buildService(DownloadService.class).create().get();
                }
                downloads.onStartCommand(started, 0, 1);
            }
        }
        Intent activity;
        while ((activity = shadowOf(app).getNextStartedActivity()) != null) {
            if ("application/vnd.android.package-archive".equals(activity.getType())) {
                installer = activity;
            }
        }
    }

    @Test
    public void gameLinkInAWebPageStartsItsDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        byte[] apk = new byte[120 * 1024];
        new Random(4).nextBytes(apk);
        ApiServer server = ApiServer.shared();
        server.put("game.Game", new JSONObject().put("gameId", 14)
                .put("base", new JSONObject().put("gameId", 14).put("name", "River"))
                .put("pkgBase", new JSONObject().put("pkgId", 140).put("pkgName", "com.river").put("versionCode", 1)
                        .put("downloadUrl", server.putFile("river.apk", apk)).put("fileSize", apk.length)
                        .put("headMd5", HashUtils.md5Hex(apk, 0, 10 * 1024))
                        .put("tailCrc", HashUtils.crc32Hex(apk, apk.length - 10 * 1024, 10 * 1024))));
        AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        android.os.Bundle args = new android.os.Bundle();
        args.putString("url", unnamed.PageNavigator.getHtmlUrl(app) + "/article.html");
        Activity page = Robolectric.buildActivity(app.velritia.cn.activity.SubActivity.class,
                new Intent(app, app.velritia.cn.activity.SubActivity.class).putExtra("type", 1007).putExtra("args", args)).setup().get();
        pump(app);
        app.velritia.cn.biz.base.browser.BrowserTab tab = browserIn(page.getWindow().getDecorView());
        // the user taps the page's download link of game 14
        shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, "http://www.playhub.example/game/downs_14_2.html");

        unnamed.DownloadManager2 records = unnamed.ServiceLocator.get(unnamed.DownloadManager2.class);
        long end = System.currentTimeMillis() + 60000;
        while ((records.getDownloadRecord(14, "com.river") == null
                || records.getDownloadRecord(14, "com.river").downloadState != DownloadRecord.STATE_COMPLETE) && System.currentTimeMillis() < end) {
            pump(app);
            Thread.sleep(50);
        }
        assertEquals(DownloadRecord.STATE_COMPLETE, records.getDownloadRecord(14, "com.river").downloadState);
        assertArrayEquals(apk, Files.readAllBytes(new File(records.getDownloadRecord(14, "com.river").appDestPath).toPath()));
    }

    private static app.velritia.cn.biz.base.browser.BrowserTab browserIn(View view) {
        if (view instanceof app.velritia.cn.biz.base.browser.BrowserTab) {
            return (app.velritia.cn.biz.base.browser.BrowserTab) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            app.velritia.cn.biz.base.browser.BrowserTab found = browserIn(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
