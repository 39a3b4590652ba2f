package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** The reply envelope the client reads (ServerResponse) as the client API stand-in sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerResponseTest {

    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = new ApiServer(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private ServerResponse post(String service, String data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/" + service).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"client\":{\"ucid\":7},\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new ServerResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void successReplyCarriesStateDataAndPage() throws Exception {
        assertTrue(post("user.follow.followGame", "{\"gameIds\":[11]}").isSuccessWithData());
        ServerResponse list = post("user.follow.getFollowList", "{}");
        assertTrue(list.isSuccessWithData());
        assertEquals(2000000, list.getCode());
        assertEquals(11, ((JSONObject) list.getData()).getJSONArray("list").getJSONObject(0).getInt("gameId"));
        assertEquals(1, list.getPage().getInt("total"));
    }

    @Test
    public void errorReplyHasIdAndFailingCode() throws Exception {
        ServerResponse missing = post("forum.client.viewThread", "{\"tid\":42}");
        assertFalse(missing.isSuccess());
        assertEquals(5000404, missing.getCode());
        assertNotNull("an error reply carries an id, so the cache rule keeps it out", missing.getId());
    }

    @Test
    public void successCodesAndMissingState() {
        assertTrue(new ServerResponse("{\"state\":{\"code\":200}}").isSuccess());
        assertTrue(new ServerResponse("{\"state\":{\"code\":2000001}}").isSuccess());
        assertFalse(new ServerResponse("{\"state\":{\"code\":2000001}}").isSuccessWithData());
        assertEquals(-1, new ServerResponse("{\"data\":{}}").getCode());
        assertFalse(new ServerResponse("not json").isSuccess());
    }
}
