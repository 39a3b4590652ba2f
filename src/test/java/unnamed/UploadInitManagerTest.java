package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.velritia.cn.app.BrivoViaClientApplication;
import stubserver.ApiServer;

/** The client's device info goes up once; a failed upload is tried again and then marked done. */
@RunWith(RobolectricTestRunner.class)
public class UploadInitManagerTest {

    @Test
    public void deviceInfoIsUploadedAndAFailedUploadRetried() throws Exception {
        ApiServer server = OtherAppSupport.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        assertFalse(app.getPreferences().getBoolean("pref_posted_device_specs", false));
        // the server is unreachable at first
        server.failNext = 1;
        UploadInitManager.getInstance(app).uploadInit();
        OtherAppSupport.runUntil(() -> !server.list("client.upload.Info").isEmpty()
                && app.getPreferences().getBoolean("pref_posted_device_specs", false));
        assertEquals(0, app.getPreferences().getInt("pref_key_upload_init_state", 1));

        // the first try was refused; the one kept came after the retry delay
        assertEquals(0, server.failNext);
        List<JSONObject> uploads = server.list("client.upload.Info");
        assertEquals(1, uploads.size());
        JSONObject ex = uploads.get(0).getJSONObject("client").getJSONObject("ex");
        assertEquals(Build.MODEL, new JSONObject(ex.getString("imsi")).getString("model"));
        // the first try, refused, asked for the first upload; the retry still says so
        assertEquals(1, uploads.get(0).getInt("initState"));
        assertTrue(app.getPreferences().getLong("pref_init_time", 0) > 0);
    }
}
