/*
 * Supplies the six general API base hosts (biz, sys, log, notify, stat, check), held in static
 * fields shared by every instance. At class load each host is built from its prefix and then
 * replaced by any stored flex parameter value. Each constructed instance subscribes to
 * flex-parameter change events, and later events overwrite individual hosts. Lookups bypass all of
 * this and rebuild URLs from scratch whenever the developer host preference is set.
 */
package unnamed;

import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认全局 BizAPI 域名提供器
 */
public class FlexHostProvider implements MessageListener, ApiHostSource {
    private static String bizHost;
    private static String sysHost;
    private static String logHost;
    private static String notifyHost;
    private static String statHost;
    private static String checkHost;

    static {
        // The built URLs are set first so that they serve as the fallbacks loadNativeDomains
        // passes to FlexParams.
        bizHost = buildUrl("biz");
        sysHost = buildUrl("sys");
        logHost = buildUrl("log");
        notifyHost = buildUrl("notify");
        statHost = buildUrl("stat");
        checkHost = buildUrl("check");
        loadNativeDomains();
    }

    private static String buildUrl(String ref) {
        String host;
        StringBuilder sb = JsonUtils2.newStringBuilder();
        sb.append("http://").append(ref);
        if (Logger.isDebug()) {
            sb.append(BrivoViaClientApplication.getAppInstance().getPreferences().
                    getString("pref_setting_client_api_host", ".staging.gamehub.example:8011"));
        } else {
            sb.append(".api.gamehub.example");
        }
        host = sb.toString();
        sb.delete(0, sb.length());
        return host;
    }

    private static void loadNativeDomains() {
        bizHost = FlexParams.getString("native_domain_biz", bizHost);
        sysHost = FlexParams.getString("native_domain_sys", sysHost);
        logHost = FlexParams.getString("native_domain_log", logHost);
        notifyHost = FlexParams.getString("native_domain_notify", notifyHost);
        statHost = FlexParams.getString("native_domain_stat", statHost);
        checkHost = FlexParams.getString("native_domain_check", checkHost);
    }

    public FlexHostProvider() {
        // Each constructed instance registers itself; ApiHostFactory builds only one and caches
        // it.
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.FLEX_PARAM_CHANGES, this);
    }

    @Override
    public String getDefaultHost() {
        return getHost(0);
    }

    @Override
    public String getHost(int type) {
        Logger.info("Host#Type: " + type);

        String host ;

        String hostPrefStr = BrivoViaClientApplication.getAppInstance().getPreferences().
                getString("pref_setting_client_api_host", "");
        // A non-empty developer host preference takes priority: the URL is rebuilt by buildUrl on
        // every call, so stored overrides and pushed updates are ignored.
        if (!TextUtils.isEmpty(hostPrefStr)) {
            host = getHostFromDefaults(type);
        } else {
            switch (type) {
                case 0:
                    host = bizHost;
                    break;
                case 1:
                    host = sysHost;
                    break;
                case 2:
                    host = logHost;
                    break;
                case 3:
                    host = notifyHost;
                    break;
                case 4:
                    host = statHost;
                    break;
                case 5:
                    host = checkHost;
                    break;
                // Unknown types fall back to the biz host; for example, type 9 returns bizHost.
                default:
                    host = bizHost;
                    break;
            }
            Logger.info("Host#Url: " + host);
        }

        return host;
    }

    @Override
    public String getSecondaryHost() {
        return getDefaultHost();
    }

    /**
     * Mirrors the type mapping in getHost, including the biz fallback, but builds fresh URLs
     * instead of reading the fields.
     */
    private String getHostFromDefaults(int type) {
        String host ;
        switch (type) {
            case 0:
                host = buildUrl("biz");
                break;
            case 1:
                host = buildUrl("sys");
                break;
            case 2:
                host = buildUrl("log");
                break;
            case 3:
                host = buildUrl("notify");
                break;
            case 4:
                host = buildUrl("stat");
                break;
            case 5:
                host = buildUrl("check");
                break;
            default:
                host = buildUrl("biz");
                break;
        }
        return host;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        Logger.info("Host#Message Data: " + message.payload);
        switch (message.type) {
            case FLEX_PARAM_CHANGES:
                // The payload is turned into a string and parsed as a JSON object. Only keys
                // present in it replace their host, so a partial update leaves the other hosts as
                // they were.
                String data = String.valueOf(message.payload);
                try {
                    JSONObject oneObj = new JSONObject(data);
                    if (oneObj.has("native_domain_biz")) {
                        bizHost = oneObj.getString("native_domain_biz");
                    }
                    if (oneObj.has("native_domain_sys")) {
                        sysHost = oneObj.getString("native_domain_sys");
                    }
                    if (oneObj.has("native_domain_notify")) {
                        notifyHost = oneObj.getString("native_domain_notify");
                    }
                    if (oneObj.has("native_domain_check")) {
                        checkHost = oneObj.getString("native_domain_check");
                    }
                    if (oneObj.has("native_domain_log")) {
                        logHost = oneObj.getString("native_domain_log");
                    }
                    if (oneObj.has("native_domain_stat")) {
                        statHost = oneObj.getString("native_domain_stat");
                    }
                } catch (JSONException e) {
                    // If parsing fails, no host changes and the error is only logged; hosts set
                    // before a later failing read keep their new values.
                    Logger.error("Host#ReceiveMessage Data: " + e);
                }
                Logger.info("Host#ApiHost Update");
                break;
            default:
        }
    }
}
