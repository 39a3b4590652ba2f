/*
 * Runnable that creates the WebView cookie sync manager for the main activity and turns on cookie
 * acceptance, logging any failure.
 */
package unnamed;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.velritia.cn.activity.MainActivity;

public class CookieEnableTask implements Runnable {
    final MainActivity activity;

    public CookieEnableTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            CookieSyncManager.createInstance(this.activity);
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
            Logger.printThrowable(e);
        } catch (StackOverflowError e2) {
            Logger.printThrowable(e2);
        }
    }
}
