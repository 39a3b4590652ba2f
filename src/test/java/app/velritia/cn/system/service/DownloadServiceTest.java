package app.velritia.cn.system.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.velritia.cn.model.pojo.DownloadRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.velritia.cn.module.ipc.BackProcMessenger;
import stubserver.ApiServer;
import unnamed.DownloadManager2;
import unnamed.HashUtils;
import unnamed.JsonUtils;
import unnamed.Message3;
import unnamed.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static DownloadRecord record(String url, File dest, byte[] apk) {
        DownloadRecord r = new DownloadRecord();
        r.gameId = 12;
        r.id = 120;
        r.pkgName = "com.sky";
        r.appName = "Sky";
        r.versionCode = 3;
        r.appUrl = url;
        r.appDestPath = dest.getPath();
        r.fileLength = apk.length;
        r.hashSize = 10;
        r.headMd5 = HashUtils.md5Hex(apk, 0, 10 * 1024);
        r.tailCrc = HashUtils.crc32Hex(apk, apk.length - 10 * 1024, 10 * 1024);
        return r;
    }

    /**
     * Binds the download process's messenger as the foreground does; returns the ids of the
     * messages the download process hands on to the foreground.
     */
    private static BlockingQueue<Integer> bindForeground() {
        final BlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();
        Handler foreground = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };
        Robolectric.buildService(BackProcMessenger.class).create().get()
                .onBind(new Intent().putExtra("fore_messenger", new Messenger(foreground)));
        return events;
    }

    /** Waits (up to 60 s) for the download process to report the download complete or failed. */
    private static int waitForEnd(BlockingQueue<Integer> events) throws InterruptedException {
        int complete = Message3.MessageType.DOWNLOAD_EVENT_COMPLETE.ordinal();
        int error = Message3.MessageType.DOWNLOAD_EVENT_ERROR.ordinal();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Integer what = events.poll(50, TimeUnit.MILLISECONDS);
            if (what != null && (what == complete || what == error)) {
                return what;
            }
        }
        return -1;
    }

    /** The download service fetches a game's APK from the stand-in in ranged chunks, whole, and marks it done. */
    @Test
    public void downloadsApkInRangesAndCompletesRecord() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = new byte[700 * 1024];
        new Random(7).nextBytes(apk);
        String url = ApiServer.shared().putFile("sky.apk", apk);
        File dest = new File(JsonUtils.getApksDir(RuntimeEnvironment.getApplication()), "com.sky.3_120.apk");
        DownloadRecord record = record(url, dest, apk);
        DownloadManager2 dm = ServiceLocator.get(DownloadManager2.class);
        dm.addDownloadRecord(record);
        BlockingQueue<Integer> events = bindForeground();

        DownloadService service = Robolectric.setupService(DownloadService.class);
        service.onStartCommand(new Intent().putExtra("downloadRecord", record), 0, 1);

        assertEquals(Message3.MessageType.DOWNLOAD_EVENT_COMPLETE.ordinal(), waitForEnd(events));
        DownloadRecord stored = dm.getDownloadRecord(12, "com.sky");
        assertNotNull(stored);
        assertEquals(DownloadRecord.STATE_COMPLETE, stored.downloadState);
        assertEquals(apk.length, stored.downloadedBytes);
        assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
    }
}
