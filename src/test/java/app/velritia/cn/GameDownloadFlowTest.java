package app.velritia.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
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
import unnamed.GameItem;
import unnamed.HashUtils;
import unnamed.Navigator;
import unnamed.R;

/** A game found by search is downloaded from the stand-in through the download service and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadFlowTest {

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
    public void foundGameIsDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        byte[] apk = new byte[300 * 1024];
        new Random(3).nextBytes(apk);
        ApiServer server = ApiServer.shared();
        String url = server.putFile("sea.apk", apk);
        server.put("game.Game", new JSONObject().put("gameId", 12)
                .put("base", new JSONObject().put("gameId", 12).put("name", "Sea"))
                .put("pkgBase", new JSONObject().put("pkgId", 120).put("pkgName", "com.sea").put("versionCode", 1)
                        .put("downloadUrl", url).put("fileSize", apk.length)
                        .put("headMd5", HashUtils.md5Hex(apk, 0, 10 * 1024))
                        .put("tailCrc", HashUtils.crc32Hex(apk, apk.length - 10 * 1024, 10 * 1024))));
        AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Navigator.openPage(app, 1014);
        Activity page = AppLauncher.follow(app, shadowOf(app).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.search_input)).setText("Se");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListView games = (ListView) page.findViewById(R.id.installed_list);
        long end = System.currentTimeMillis() + 20000;
        while ((games.getAdapter() == null || games.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            pump(app);
            Thread.sleep(50);
        }
        assertEquals(1, games.getAdapter().getCount());
        games.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        games.layout(0, 0, 480, games.getMeasuredHeight());
        games.getChildAt(0).findViewById(R.id.item_btn_left).performClick();
        GameItem item = (GameItem) games.getAdapter().getItem(0);
        end = System.currentTimeMillis() + 60000;
        while ((item.getDownloadRecord() == null || item.getDownloadRecord().downloadState != DownloadRecord.STATE_COMPLETE)
                && System.currentTimeMillis() < end) {
            pump(app);
            Thread.sleep(50);
        }
        assertEquals(DownloadRecord.STATE_COMPLETE, item.getDownloadRecord().downloadState);
        games.getAdapter().getView(0, games.getChildAt(0), games).findViewById(R.id.item_btn_right).performClick();
        end = System.currentTimeMillis() + 30000;
        while (installer == null && System.currentTimeMillis() < end) {
            pump(app);
            Thread.sleep(50);
        }
        assertNotNull(installer);
        assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
    }
}
