/*
 * Supplies the IM API host from a static field. It starts from a string resource, is replaced by a
 * stored flex parameter when present, and follows later flex-parameter change events.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM 聊天 API 域名提供器
 */
public class ImHostProvider implements MessageListener, ApiHostSource {
    private static String imHost;

    static {
        loadNativeDomains();
    }

    private static void loadNativeDomains() {
        // The resource value is the fallback passed to FlexParams.
        imHost = BrivoViaClientApplication.getAppInstance().getString(R.string.api_host_im);
        imHost = FlexParams.getString("native_domain_biz_im", imHost);
    }

    public ImHostProvider() {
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
        // Every type, including 0, returns the same IM host; there is no debug override here.
        switch (type) {
            case 0:
            default:
                url = imHost;
                break;
        }
        return url;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case FLEX_PARAM_CHANGES:
                String data = String.valueOf(message.payload);
                try {
                    // A payload that fails to parse or lacks the IM key leaves the host unchanged,
                    // and the error is dropped silently.
                    JSONObject oneObj = new JSONObject(data);
                    if (oneObj.has("native_domain_biz_im")) {
                        imHost = oneObj.getString("native_domain_biz_im");
                    }
                } catch (JSONException ignored) {

                }
                break;
            default:
        }
    }
}
