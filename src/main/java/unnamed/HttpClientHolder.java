/*
 * Builds one shared DefaultHttpClient lazily on the first getClient call and returns that same
 * instance afterwards. getClient is synchronized, so createClient runs under the class lock and
 * two threads cannot build two clients. The user agent comes from UserAgentHelper once and is
 * cached in a static field, so the network type it contains is the one current when the client was
 * first built.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.net.ProxySelector;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpecFactory;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 全局共用一份http客户端
 */
public class HttpClientHolder {

    private DefaultHttpClient client;
    private static String userAgent;
    private static HttpClientHolder instance;
    private static void createClient() {
        instance = new HttpClientHolder();

        RetryHandler retryHandler = new RetryHandler();
        HttpParams params = new BasicHttpParams();
        // Both timeouts are in milliseconds: 3 seconds to connect and 3 seconds of read
        // inactivity.
        HttpConnectionParams.setConnectionTimeout(params, 3000);
        HttpConnectionParams.setSoTimeout(params, 3000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);        // 禁用Stale Connection Check
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "utf-8");
        HttpProtocolParams.setUserAgent(params, getUserAgent(false));
        HttpProtocolParams.setUseExpectContinue(params, false);        // 不使用Expect: 100-continue
        // At most 6 pooled connections in total; the per-route cap is ConnPerRouteBean's default.
        ConnManagerParams.setMaxTotalConnections(params, 6);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean());
        // SchemeRegistry
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only plain http on port 80 is registered with the connection manager.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));            // Register for port 80
        // Multithreaded connection manager
        ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient normalClient = new DefaultHttpClient(connectionManager, params);
        // Routes through the JVM's proxy setting (http.proxyHost), as HttpURLConnection does.
        normalClient.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));
        BrowserCompatSpecFactory factory = new BrowserCompatSpecFactory();        // Use permissive CookieSpecFactory
        normalClient.getCookieSpecs().register("easy", factory);
        // The policy name must equal the name registered on the line above.
        normalClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, "easy");

        instance.client = normalClient;

        // RetryHandler lets a failed request run up to 5 times in all.
        instance.client.setHttpRequestRetryHandler(retryHandler);
    }

    private HttpClientHolder() {
    }

    public static synchronized DefaultHttpClient getClient() {
        // Also rebuilds when the holder exists without a client, since createClient sets instance
        // before client.
        if (instance == null || instance.client == null) {
            createClient();
        }
        return instance.client;
    }

    /**
     * 获取ua
     */
    private static String getUserAgent(boolean isRecreate) {
        // Passing true forces a fresh user agent; false reuses the cached one.
        if (userAgent == null || isRecreate) {
            userAgent = UserAgentHelper.getUserAgent(BrivoViaClientApplication.getAppInstance());
        }
        return userAgent;
    }
}
