/*
 * Stores a key and value from a page request in the application's DnsCache.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONObject;

public final class SetCacheTask implements Runnable {
    final JSONObject request;

    public SetCacheTask(JSONObject requestJson) {
        this.request = requestJson;
    }

    @Override // java.lang.Runnable
    public void run() {
        String value = null;
        DnsCache dnsCache = BrivoViaClientApplication.getAppInstance().getAppDnsCache();
        try {
            long maxAge = 0;
            String key;
            if (this.request.has("key")) {
                key = this.request.getString("key");
            } else {
                key = null;
            }
            if (this.request.has("value")) {
                value = this.request.getString("value");
            }
            if (this.request.has("maxAge")) {
                maxAge = this.request.getLong("maxAge");
            }
            // Both key and value must be present; maxAge is optional and divided by 1000 before
            // storing, so 90500 becomes 90 and a missing maxAge gives 0.
            if (key != null && value != null) {
                dnsCache.put(key, value, (int) (maxAge / 1000), true);
            }
        } catch (Exception e) {
            Logger.logWarn("%s setCache failed: %s", "JSBridge#", e);
        }
    }
}
