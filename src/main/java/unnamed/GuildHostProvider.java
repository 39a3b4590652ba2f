/*
 * Supplies the guild API host from a static field. It starts from a string resource, is replaced
 * by a stored flex parameter when one exists, and is overwritten by later flex-parameter change
 * events; every type maps to this same host.
 */
package unnamed;

import android.content.SharedPreferences;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏公会 API 域名提供器
 */
public class GuildHostProvider implements MessageListener, ApiHostSource {
    private static String guildHost;

    static {
        loadNativeDomains();
    }

    private static void loadNativeDomains() {
        guildHost = BrivoViaClientApplication.getAppInstance().getString(R.string.api_host_guild);
        guildHost = FlexParams.getString("native_domain_biz_guild", guildHost);
    }

    public GuildHostProvider() {
        // Registration happens once per instance; ApiHostFactory caches a single one.
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.FLEX_PARAM_CHANGES, this);
    }

    @Override
    public String getDefaultHost() {
        return getHost(0);
    }

    @Override
    public String getSecondaryHost() {
        return getDefaultHost();
    }

    @Override
    public String getHost(int type) {
        String url;
        // Debug builds let a developer preference override the host, falling back to the current
        // guildHost when the preference is unset.
        if (Logger.isDebug()) {
            SharedPreferences preferences = BrivoViaClientApplication.
                    getAppInstance().getPreferences();
            url = preferences.getString("pref_setting_client_guild_api_host",
                    guildHost);
        } else {
            switch (type) {
                case 0:
                default:
                    url = guildHost;
                    break;
            }
        }
        return url;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case FLEX_PARAM_CHANGES:
                String data = String.valueOf(message.payload);
                try {
                    // Only the guild key is read; a payload that doesn't parse, or that lacks the
                    // key, leaves the host unchanged.
                    JSONObject oneObj = new JSONObject(data);
                    if (oneObj.has("native_domain_biz_guild")) {
                        guildHost = oneObj.getString("native_domain_biz_guild");
                    }
                } catch (JSONException ignored) {

                }
                break;
            default:
        }
    }
}
