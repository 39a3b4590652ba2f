package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local pull-up listener that web pages call on this machine's port 9998. */
@RunWith(RobolectricTestRunner.class)
public class PullUpServerTest {

    private SocketService service;

    @Before
    public void start() {
        service = new SocketService(RuntimeEnvironment.getApplication());
        service.startService();
    }

    @After
    public void stop() {
        service.stopService();
    }

    private static HttpURLConnection get(String query) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:9998/?" + query).openConnection();
    }

    private static JSONObject body(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    @Test
    public void pageAsksWhetherTheChannelCanBeSet() throws Exception {
        HttpURLConnection c = get("ac=101");
        JSONObject reply = body(c);
        assertEquals(200, reply.getInt("code"));
        assertTrue(reply.getJSONObject("data").getBoolean("canSetCh"));
        // no other site's page may read the reply
        assertNull(c.getHeaderField("Access-Control-Allow-Origin"));
    }

    @Test
    public void userIdsPullUpIsNotReadableByOtherSites() throws Exception {
        // target 16 answers with the user, channel and version ids
        String head = "g1b16m11";
        HttpURLConnection c = get("hfp=" + head + JsonUtils2.md5(head).substring(0, 4));
        assertTrue(body(c).getJSONObject("data").has("versionid"));
        assertNull(c.getHeaderField("Access-Control-Allow-Origin"));
    }

    @Test
    public void pullUpWithoutAGameIdIsRefused() throws Exception {
        JSONObject reply = body(get("ac=1"));
        assertEquals(500, reply.getInt("code"));
        assertFalse(reply.getBoolean("success"));
    }

    @Test
    public void gameDetailPullUpWithoutParametersIsRefused() throws Exception {
        // a well-formed pull-up for the game detail page (target 12, action 11) whose parameter part is left out
        String head = "g1b12m11";
        JSONObject reply = body(get("hfp=" + head + JsonUtils2.md5(head).substring(0, 4)));
        assertFalse(reply.getBoolean("success"));
    }
}
