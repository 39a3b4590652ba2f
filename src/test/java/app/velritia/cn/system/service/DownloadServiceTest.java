package app.velritia.cn.system.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import app.velritia.cn.model.pojo.DownloadRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ApiServer;
import unnamed.DownloadManager2;
import unnamed.HashUtils;
import unnamed.JsonUtils;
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

    private static DownloadRecord waitForState(DownloadManager2 dm, int state) throws InterruptedException {
        DownloadRecord stored = null;
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            stored = dm.getDownloadRecord(12, "com.sky");
            if (stored != null && stored.downloadState == state) {
                break;
            }
            Thread.sleep(50);
        }
        return stored;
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

        DownloadService service = Robolectric.setupService(DownloadService.class);
        service.onStartCommand(new Intent().putExtra("downloadRecord", record), 0, 1);

        DownloadRecord stored = waitForState(dm, DownloadRecord.STATE_COMPLETE);
        assertNotNull(stored);
        assertEquals(DownloadRecord.STATE_COMPLETE, stored.downloadState);
        assertEquals(apk.length, stored.downloadedBytes);
        assertArrayEquals(apk, Files.readAllBytes(dest.toPath()));
    }
}
