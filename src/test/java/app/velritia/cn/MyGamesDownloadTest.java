package app.velritia.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.net.service.BrivoViaRequestService;
import app.velritia.cn.system.service.DownloadService;
import stubserver.ApiServer;
import unnamed.BrivoViaDatabase;
import unnamed.DownloadManager2;
import unnamed.DownloadTaskHelper;
import unnamed.GameItem;
import unnamed.HashUtils;
import unnamed.InstalledGamesManager;
import unnamed.JsonUtils;
import unnamed.R;
import unnamed.ServiceLocator;

/** My games (page 1059): the download list (pause, resume, delete) and the update list. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesDownloadTest {

    private DownloadService downloads;
    private final CountDownLatch gate = new CountDownLatch(1);
    private final List<Integer> rangeStarts = new CopyOnWriteArrayList<Integer>();
    /** With heldTail the host sends each range at once but for the file's last heldTail bytes, which wait for the gate. */
    private int heldTail;

    /** Runs the main thread, the requests and the download service as the system would. */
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
    }

    private void await(Application app, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            pump(app);
            Thread.sleep(50);
        }
        pump(app);
        if (!done.getAsBoolean()) {
            // what the download records held when the wait ran out
            StringBuilder records = new StringBuilder("not reached; download records:");
            for (DownloadRecord r : ServiceLocator.get(DownloadManager2.class).getRecords().values()) {
                records.append(' ').append(r.gameId).append(" state ").append(r.downloadState).append(" error ")
                        .append(r.errorState).append(' ').append(r.downloadedBytes).append('/').append(r.fileLength);
            }
            // and where the transfers and the hosts' dispatchers stood
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                String stack = java.util.Arrays.toString(thread.getValue());
                if (thread.getKey().getName().startsWith("HTTP-Dispatcher") || stack.contains("unnamed.ChunkTask")) {
                    records.append("\n").append(thread.getKey().getName()).append(' ').append(thread.getKey().getState())
                            .append(' ').append(stack, 0, Math.min(stack.length(), 1500));
                }
            }
            fail(records.toString());
        }
    }

    /** Whether a thread of the download service still runs a transfer (a chunk of a download). */
    private static boolean transferring() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if ("unnamed.ChunkTask".equals(frame.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A file host that sends the first half of each asked range at once and the rest once the gate opens. */
    private String serveSlowly(byte[] apk) throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            String[] ends = range == null ? new String[] {"0", ""} : range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0]);
            rangeStarts.add(from);
            int to = ends[1].isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(ends[1]), apk.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                exchange.sendResponseHeaders(206, to + 1 - from);
                int half = heldTail > 0 ? Math.max(from, Math.min(to + 1, apk.length - heldTail)) : from + (to + 1 - from) / 2;
                out.write(apk, from, half - from);
                out.flush();
                if (half <= to) {
                    gate.await(20, TimeUnit.SECONDS);
                }
                out.write(apk, half, to + 1 - half);
            } catch (Exception e) {
                // the client stopped reading (a paused download)
            }
            exchange.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/sea.apk";
    }

    /** Starts the app against the stand-ins with game 12 (com.sea) at version 2, downloadable from url. */
    private Application launch(byte[] apk, String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a fresh start of the app: no download folder an earlier test's app kept (its storage is gone)
        java.lang.reflect.Field apksDir = JsonUtils.class.getDeclaredField("apksDir");
        apksDir.setAccessible(true);
        apksDir.set(null, null);
        // nor the database of an earlier test's app and the data services bound to it (its download
        // records: a test that stopped before its delete left rows that every later test then saw)
        java.lang.reflect.Field database = BrivoViaDatabase.class.getDeclaredField("instance");
        database.setAccessible(true);
        java.lang.reflect.Field services = ServiceLocator.class.getDeclaredField("services");
        services.setAccessible(true);
        synchronized (ServiceLocator.class) {
            synchronized (BrivoViaDatabase.class) {
                database.set(null, null);
            }
            ((Map<?, ?>) services.get(null)).clear();
        }
        AppLauncher.startStandIns(app);
        putGame(12, "Sea", "com.sea", 2, apk, url);
        AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return app;
    }

    /** Puts a game into the API stand-in whose package is downloadable from url. */
    private static void putGame(int gameId, String name, String pkgName, int versionCode, byte[] apk, String url) throws Exception {
        ApiServer.shared().put("game.Game", new JSONObject().put("gameId", gameId)
                .put("base", new JSONObject().put("gameId", gameId).put("name", name))
                .put("pkgBase", new JSONObject().put("pkgId", gameId * 10).put("pkgName", pkgName).put("versionCode", versionCode)
                        .put("downloadUrl", url).put("fileSize", apk.length)
                        .put("headMd5", HashUtils.md5Hex(apk, 0, 10 * 1024))
                        .put("tailCrc", HashUtils.crc32Hex(apk, apk.length - 10 * 1024, 10 * 1024))));
    }

    /** Opens my games the way the menu does (tabIndex 1 = downloads, 2 = updates). */
    private Activity openMyGames(Application app, int tabIndex) throws Exception {
        JsonUtils.switchToPage("download_upgrade", new JSONObject().put("tabIndex", tabIndex), null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    private static View row(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getAdapter().getView(0, list.getChildAt(0), list);
    }

    /** Opens the download list, starts game 12's download as a game row's download button does, and waits for its first bytes. */
    private ListView startDownload(Application app) throws Exception {
        Activity page = openMyGames(app, 1);
        ListView list = (ListView) page.findViewById(R.id.list_apps);
        await(app, () -> list.getVisibility() == View.GONE);
        DownloadTaskHelper.startDownloadTask(GameItem.createFromJson(ApiServer.shared().collection("game.Game").get("12")), true, page);
        await(app, () -> list.getAdapter().getCount() == 1 && ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord().downloadedBytes > 0);
        return list;
    }

    /** Deletes the list's only row through its delete button and the confirm dialog. */
    private void delete(Application app, ListView list) throws Exception {
        row(list).findViewById(R.id.delete_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        await(app, () -> list.getAdapter().getCount() == 0);
        assertEquals(null, ServiceLocator.get(DownloadManager2.class).getDownloadRecord(12, "com.sea"));
    }

    @Test
    public void downloadListPausesResumesAndDeletes() throws Exception {
        byte[] apk = new byte[300 * 1024];
        new Random(5).nextBytes(apk);
        Application app = launch(apk, serveSlowly(apk));
        ListView list = startDownload(app);
        DownloadManager2 records = ServiceLocator.get(DownloadManager2.class);
        DownloadRecord record = ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord();
        View row = row(list);
        assertEquals(record.downloadedBytes * 100 / apk.length + "%", ((TextView) row.findViewById(R.id.progress_text)).getText().toString().replaceAll("\\..*%", "%"));

        row.findViewById(R.id.item_btn_left).performClick();
        // paused, and the row is told (its button resumes only once it shows the paused state)
        await(app, () -> records.getDownloadRecord(12, "com.sea").downloadState == DownloadRecord.STATE_PAUSE
                && ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord().downloadState == DownloadRecord.STATE_PAUSE);
        // the host sends the rest and the paused transfers end (on a network they end soon after the pause;
        // one still reading when the resumed one starts would count its bytes into the resumed download)
        gate.countDown();
        await(app, () -> !transferring());
        row(list).findViewById(R.id.item_btn_left).performClick();
        await(app, () -> records.getDownloadRecord(12, "com.sea").downloadState == DownloadRecord.STATE_COMPLETE);
        File file = new File(record.appDestPath);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // the resumed download went on from where the pause left its chunks
        assertTrue(rangeStarts.stream().anyMatch(from -> from % (100 * 1024) != 0));

        delete(app, list);
        assertFalse(file.exists());
    }

    @Test
    public void resumedDownloadOfAnOddSizeCompletes() throws Exception {
        // 330 KB: no multiple of the 100 KB first chunk; its host holds back only the file's last 1 KB
        byte[] apk = new byte[330 * 1024];
        new Random(8).nextBytes(apk);
        heldTail = 1024;
        Application app = launch(apk, serveSlowly(apk));
        ListView list = startDownload(app);
        DownloadManager2 records = ServiceLocator.get(DownloadManager2.class);
        // paused once all that came is on disk (a read of one 32 KB buffer waits for the held bytes)
        await(app, () -> ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord().downloadedBytes > apk.length - 32 * 1024);
        row(list).findViewById(R.id.item_btn_left).performClick();
        // paused, and the row is told (its button resumes only once it shows the paused state)
        await(app, () -> records.getDownloadRecord(12, "com.sea").downloadState == DownloadRecord.STATE_PAUSE
                && ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord().downloadState == DownloadRecord.STATE_PAUSE);
        // the host sends the rest and the paused transfers end (on a network they end soon after the pause;
        // one still reading when the resumed one starts would count its bytes into the resumed download)
        gate.countDown();
        await(app, () -> !transferring());
        int requests = rangeStarts.size();
        row(list).findViewById(R.id.item_btn_left).performClick();
        await(app, () -> records.getDownloadRecord(12, "com.sea").downloadState == DownloadRecord.STATE_COMPLETE);
        assertArrayEquals(apk, Files.readAllBytes(new File(records.getDownloadRecord(12, "com.sea").appDestPath).toPath()));
        assertEquals(apk.length, records.getDownloadRecord(12, "com.sea").downloadedBytes);
        // the whole file was on disk at the resume: nothing was asked for again
        assertEquals(requests, rangeStarts.size());
        // the row is told too: it offers the install button
        await(app, () -> ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord().downloadState == DownloadRecord.STATE_COMPLETE);
        TextView install = (TextView) row(list).findViewById(R.id.item_btn_right);
        assertEquals(View.VISIBLE, install.getVisibility());
        assertEquals(app.getString(R.string.game_action_install), install.getText().toString());

        // a next download in the same service runs to its end
        byte[] other = new byte[120 * 1024];
        new Random(10).nextBytes(other);
        putGame(13, "Bay", "com.bay", 1, other, ApiServer.shared().putFile("bay.apk", other));
        DownloadTaskHelper.startDownloadTask(GameItem.createFromJson(ApiServer.shared().collection("game.Game").get("13")), true, (Activity) list.getContext());
        await(app, () -> records.getDownloadRecord(13, "com.bay") != null
                && records.getDownloadRecord(13, "com.bay").downloadState == DownloadRecord.STATE_COMPLETE);
        assertArrayEquals(other, Files.readAllBytes(new File(records.getDownloadRecord(13, "com.bay").appDestPath).toPath()));
        await(app, () -> list.getAdapter().getCount() == 2);
        row(list).findViewById(R.id.delete_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        await(app, () -> list.getAdapter().getCount() == 1);
        delete(app, list);
    }

    @Test
    public void finishedRowsInstallButtonHandsTheFileToTheInstaller() throws Exception {
        byte[] apk = new byte[150 * 1024];
        new Random(9).nextBytes(apk);
        Application app = launch(apk, ApiServer.shared().putFile("sea3.apk", apk));
        Activity page = openMyGames(app, 1);
        ListView list = (ListView) page.findViewById(R.id.list_apps);
        await(app, () -> list.getVisibility() == View.GONE);
        DownloadTaskHelper.startDownloadTask(GameItem.createFromJson(ApiServer.shared().collection("game.Game").get("12")), true, page);
        await(app, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1
                && ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord().downloadState == DownloadRecord.STATE_COMPLETE);

        // the finished row offers its install button, which hands the file to the installer
        View row = row(list);
        TextView install = (TextView) row.findViewById(R.id.item_btn_right);
        assertEquals(View.GONE, row.findViewById(R.id.item_btn_left).getVisibility());
        assertEquals(View.VISIBLE, install.getVisibility());
        assertEquals(app.getString(R.string.game_action_install), install.getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the pages opened so far
        }
        install.performClick();
        Intent[] installer = new Intent[1];
        await(app, () -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if ("application/vnd.android.package-archive".equals(started.getType())) {
                    installer[0] = started;
                }
            }
            return installer[0] != null;
        });
        assertArrayEquals(apk, Files.readAllBytes(new File(installer[0].getData().getPath()).toPath()));

        // a second game downloading: its row shows its percentage in the view the finished row had
        byte[] other = new byte[300 * 1024];
        new Random(11).nextBytes(other);
        putGame(13, "Bay", "com.bay", 1, other, serveSlowly(other));
        DownloadTaskHelper.startDownloadTask(GameItem.createFromJson(ApiServer.shared().collection("game.Game").get("13")), true, page);
        java.util.function.IntSupplier finished = () -> ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord().downloadState == DownloadRecord.STATE_COMPLETE ? 0 : 1;
        await(app, () -> list.getAdapter().getCount() == 2
                && ((GameItem) list.getAdapter().getItem(1 - finished.getAsInt())).getDownloadRecord().downloadedBytes > 0);
        int done = finished.getAsInt();
        View reused = list.getAdapter().getView(done, null, list);
        assertEquals(View.GONE, reused.findViewById(R.id.progress_text).getVisibility());
        DownloadRecord running = ((GameItem) list.getAdapter().getItem(1 - done)).getDownloadRecord();
        View again = list.getAdapter().getView(1 - done, reused, list);
        TextView percent = (TextView) again.findViewById(R.id.progress_text);
        assertEquals(View.VISIBLE, percent.getVisibility());
        assertEquals(running.downloadedBytes * 100 / other.length + "%", percent.getText().toString());
        // the bar shows the same percentage
        assertEquals(running.downloadedBytes * 100 / other.length, ((android.widget.ProgressBar) again.findViewById(R.id.download_progress)).getProgress());
        gate.countDown();
        row(list).findViewById(R.id.delete_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        await(app, () -> list.getAdapter().getCount() == 1);
        delete(app, list);
    }

    /** A paused download kept by a version 4 of the app is still listed after the update to this one. */
    @Test
    public void downloadKeptByAnOlderVersionIsListedAfterTheUpdate() throws Exception {
        byte[] apk = new byte[120 * 1024];
        Application app = RuntimeEnvironment.getApplication();
        File dbFile = app.getDatabasePath("brivovia.db");
        dbFile.getParentFile().mkdirs();
        try (android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(dbFile, null)) {
            old.execSQL("CREATE TABLE download_list_new (game_id int primary key, pkg_name text, app_name text, version_name text,"
                    + " version_code int, app_url text, app_dest_path text, app_icon_url text, app_icon_dest_path text, signature text,"
                    + " downloaded_bytes int DEFAULT 0, file_length int DEFAULT 0, state int DEFAULT 0,"
                    + " timestamp DATETIME DEFAULT (datetime('now', 'localtime')), game_type tinyint, category text, id int)");
            old.execSQL("INSERT INTO download_list_new (game_id, pkg_name, app_name, version_code, downloaded_bytes, file_length, state, id)"
                    + " VALUES (12, 'com.sea', 'Sea', 2, 40960, 122880, ?, 12)", new Object[] {DownloadRecord.STATE_PAUSE});
            old.setVersion(4);
        }
        launch(apk, ApiServer.shared().putFile("sea4.apk", apk));
        ListView list = (ListView) openMyGames(app, 1).findViewById(R.id.list_apps);
        await(app, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        DownloadRecord kept = ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord();
        assertEquals("com.sea", kept.pkgName);
        assertEquals(DownloadRecord.STATE_PAUSE, kept.downloadState);
        assertEquals(40960, kept.downloadedBytes);
        delete(app, list);
    }

    @Test
    public void downloadOfAMissingFileShowsItFailed() throws Exception {
        byte[] apk = new byte[120 * 1024];
        new Random(12).nextBytes(apk);
        Application app = launch(apk, ApiServer.shared().getBaseUrl() + "/files/missing.apk");
        Activity page = openMyGames(app, 1);
        ListView list = (ListView) page.findViewById(R.id.list_apps);
        await(app, () -> list.getVisibility() == View.GONE);
        DownloadTaskHelper.startDownloadTask(GameItem.createFromJson(ApiServer.shared().collection("game.Game").get("12")), true, page);
        DownloadManager2 records = ServiceLocator.get(DownloadManager2.class);
        await(app, () -> records.getDownloadRecord(12, "com.sea") != null
                && records.getDownloadRecord(12, "com.sea").downloadState == DownloadRecord.STATE_ERROR);
        assertEquals(DownloadRecord.ERROR_STATE_WRONG_STATUS_CODE, records.getDownloadRecord(12, "com.sea").errorState);
        await(app, () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        await(app, () -> ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord().downloadState == DownloadRecord.STATE_ERROR);
        // the failed row's button offers the download again
        assertEquals(app.getString(R.string.btn_download), ((TextView) row(list).findViewById(R.id.item_btn_left)).getText().toString());

        // once the file is there, a tap on that button downloads it to the end
        ApiServer.shared().putFile("missing.apk", apk);
        row(list).findViewById(R.id.item_btn_left).performClick();
        await(app, () -> records.getDownloadRecord(12, "com.sea").downloadState == DownloadRecord.STATE_COMPLETE);
        assertArrayEquals(apk, Files.readAllBytes(new File(records.getDownloadRecord(12, "com.sea").appDestPath).toPath()));
        // and the row is told: it offers the install button
        await(app, () -> ((GameItem) list.getAdapter().getItem(0)).getDownloadRecord().downloadState == DownloadRecord.STATE_COMPLETE);
        TextView install = (TextView) row(list).findViewById(R.id.item_btn_right);
        assertEquals(View.VISIBLE, install.getVisibility());
        assertEquals(app.getString(R.string.game_action_install), install.getText().toString());
        delete(app, list);
    }

    @Test
    public void deletingARunningDownloadCancelsIt() throws Exception {
        byte[] apk = new byte[300 * 1024];
        new Random(7).nextBytes(apk);
        Application app = launch(apk, serveSlowly(apk));
        ListView list = startDownload(app);
        File file = new File(((GameItem) list.getAdapter().getItem(0)).getDownloadRecord().appDestPath);
        assertTrue(file.exists());
        delete(app, list);
        assertTrue(DownloadService.getTaskMap(downloads).isEmpty());
        assertFalse(file.exists());
        assertFalse(new File(file.getPath() + ".cfg").exists());
    }

    @Test
    public void updateTabListsAnOlderInstalledGameAndDownloadsTheNewOne() throws Exception {
        byte[] apk = new byte[200 * 1024];
        new Random(6).nextBytes(apk);
        Application app = launch(apk, ApiServer.shared().putFile("sea2.apk", apk));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.sea";
        installed.versionCode = 1;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.sea";
        installed.applicationInfo.sourceDir = new File(app.getCacheDir(), "sea1.apk").getPath();
        shadowOf(app.getPackageManager()).installPackage(installed);
        // the background process keeps the installed games and, on its alarm, asks which have updates
        new InstalledGamesManager().runTask(1001);
        SharedPreferences prefs = ((BrivoViaClientApplication) app).getPreferences();
        await(app, () -> prefs.contains("pref_upgradable_apps"));

        Activity page = openMyGames(app, 2);
        ListView list = (ListView) page.findViewById(R.id.update_list);
        assertEquals(1, list.getAdapter().getCount());
        GameItem item = (GameItem) list.getAdapter().getItem(0);
        assertEquals("Sea", item.getGameName());
        View row = row(list);
        assertEquals(page.getString(R.string.btn_install), ((TextView) row.findViewById(R.id.item_btn_left)).getText().toString());
        row.findViewById(R.id.item_btn_left).performClick();
        DownloadManager2 records = ServiceLocator.get(DownloadManager2.class);
        await(app, () -> records.getDownloadRecord(12, "com.sea") != null
                && records.getDownloadRecord(12, "com.sea").downloadState == DownloadRecord.STATE_COMPLETE);
        assertEquals(2, records.getDownloadRecord(12, "com.sea").versionCode);
        assertArrayEquals(apk, Files.readAllBytes(new File(records.getDownloadRecord(12, "com.sea").appDestPath).toPath()));
    }
}
