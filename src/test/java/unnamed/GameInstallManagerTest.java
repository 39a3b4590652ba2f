package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;

import java.io.File;
import java.io.FileOutputStream;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GameInstallManagerTest {

    /** A downloaded game without a data package goes to the system package installer. */
    @Test
    public void downloadedApkIsHandedToTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getPreferences().edit().putBoolean("pref_slient_prompt", true).commit();
        File apk = new File(JsonUtils.getApksDir(app), "com.cloud.1_130.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[] { 'P', 'K' });
        out.close();
        DownloadRecord record = new DownloadRecord();
        record.gameId = 13;
        record.id = 130;
        record.pkgName = "com.cloud";
        record.appDestPath = apk.getPath();
        record.downloadState = DownloadRecord.STATE_COMPLETE;
        ServiceLocator.get(DownloadManager2.class).addDownloadRecord(record);

        app.getGameInstallManager().installGame(record);
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals(apk.getPath(), started.getData().getPath());
    }
}
