/*
 * Serves one host read from a string resource when the class loads. The default, secondary and
 * typed lookups all return it, and it never changes afterwards because nothing here listens for
 * updates.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * 静态配置 Api 域名提供器
 */
public class DefaultHostProvider implements ApiHostSource {
    private static String defaultHost;

    static {
        loadNativeDomains();
    }

    private static void loadNativeDomains() {
        defaultHost = BrivoViaClientApplication.getAppInstance().getString(R.string.api_host_static);
    }

    public DefaultHostProvider() {
    }

    @Override
    public String getDefaultHost() {
        return defaultHost;
    }

    @Override
    public String getSecondaryHost() {
        return getDefaultHost();
    }

    @Override
    public String getHost(int type) {
        return getDefaultHost();
    }

}
