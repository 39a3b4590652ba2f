package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A network event for the trace statistics: the static builders make the event JSON, an instance
 * is one stored row (payload, priority flags, time, type, url).
 */
public class NetEventBuilder {
    public final long id;
    public final byte[] payload;
    public final int flags;
    public final long sentTime;
    public final int type;
    public final String url;

    public NetEventBuilder(long id, byte[] payload, int flags, long sentTime, int type, String url) {
        this.id = id;
        this.payload = payload;
        this.flags = flags;
        this.sentTime = sentTime;
        this.type = type;
        this.url = url;
    }

    public static JSONObject bizReq(int connectTime, int readTime, int httpCode, int stateCode, String url, int requestType) {
        return event("bizReq", "connectTime", connectTime, "readTime", readTime, "httpCode", httpCode,
                "code", stateCode, "url", url, "requestType", requestType);
    }

    public static JSONObject downImg(int costTime, int httpCode, String url) {
        return event("downImg", "costTime", costTime, "httpCode", httpCode, "url", url);
    }

    public static JSONObject loadWebPage(int position, int costTime, String url) {
        return event("loadWebPage", "position", position, "costTime", costTime, "url", url);
    }

    public static JSONObject netHijack(String initUrl, String oldUrl, int hijacked, int detectStatus, int step, String errorMsg, String detectMsg) {
        return event("netHijack", "initUrl", initUrl, "oldUrl", oldUrl, "hijacked", hijacked, "detectStatus", detectStatus,
                "step", step, "errorMsg", errorMsg, "detectMsg", detectMsg);
    }

    public static JSONObject netTrace(String localIp, String dnsIp, String cdnIp, String ping) {
        return event("netTrace", "localIp", localIp, "dnsIp", dnsIp, "cdnIp", cdnIp, "ping", ping);
    }

    private static JSONObject event(String name, Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", name);
            json.put("time", System.currentTimeMillis());
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            Logger.logException(e);
        }
        return json;
    }
}
