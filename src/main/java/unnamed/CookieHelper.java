/*
 * Sets one cookie, name=value, for a URL in the WebView cookie store and syncs it; failures are
 * only logged.
 */
package unnamed;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.velritia.cn.app.BrivoViaClientApplication;

public class CookieHelper {
    public static void setCookie(String url, String name, String value) {
        try {
            // The sync manager has to exist before sync() can be called, so it is created on every
            // call rather than once.
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(BrivoViaClientApplication.getAppInstance());
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, name + "=" + value);
            cookieSyncManager.sync();
        } catch (Exception ex) {
            Logger.logError(ex);
        }
    }
}
