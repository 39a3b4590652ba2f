package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.velritia.cn.app.BrivoViaClientApplication;
import stubserver.ApiServer;

/**
 * Anti-hijack: a host that does not resolve is asked of the HTTP-DNS servers (reached through
 * the JVM's proxy setting, i.e. the loopback stand-in) and fetched by its IP; the host mapping
 * comes from the flex params.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    @Test
    public void unresolvableHostIsFetchedThroughItsHttpDnsAddress() throws Exception {
        ApiServer server = OtherAppSupport.start();
        String host = "cdn.blocked.invalid";
        // the CDN host is reached directly (and fails to resolve); everything else via the stand-in
        System.setProperty("http.nonProxyHosts", host + "|localhost|127.*");
        server.put("dns.Record", new JSONObject().put("host", host).put("ip", "127.0.0.1"));
        byte[] icon = "icon bytes".getBytes();
        String url = server.putFile("icon.png", icon).replace("127.0.0.1", host);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(HttpHelper.downloadToStream(url, out, 2, null));
        assertArrayEquals(icon, out.toByteArray());
        assertTrue(server.received.contains("/httpdns/request"));
        // the answer is kept for the next requests
        assertEquals("127.0.0.1", UcdnsHelper.lookupCachedIp(host));
        assertNull(UcdnsHelper.lookupCachedIp("other.blocked.invalid"));
    }

    @Test
    public void hostMappingFollowsTheFlexParams() throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        HijackDefense defense = HijackDefense.getInstance();
        assertFalse(defense.isEnabled());
        JSONObject config = new JSONObject().put("isOpen", 1)
                .put("hostsMap", new JSONObject().put("dl.example.com", "dl2.example.com"));
        app.getPreferences().edit().putString("pref_flex_client_param", new JSONArray()
                .put(new JSONObject().put("key", "native_hijack_defense").put("value", config.toString())).toString()).commit();
        app.getEventBus().send(Message3.MessageType.FLEX_PARAM_CHANGES, new JSONObject().put("native_hijack_defense", config.toString()).toString());
        OtherAppSupport.runUntil(defense::isEnabled);
        assertEquals("dl2.example.com", defense.getHostMapping("dl.example.com"));
        assertNull(defense.getHostMapping("other.example.com"));
    }
}
