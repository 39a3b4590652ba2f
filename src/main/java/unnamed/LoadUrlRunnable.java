/*
 * Loads a URL into a browser tab when run; JsBridgeDispatcher uses it to defer javascript: loads
 * requested off the main thread.
 */
package unnamed;

import app.velritia.cn.biz.base.browser.BrowserTab;

final class LoadUrlRunnable implements Runnable {
    final BrowserTab tab;
    final String url;

    LoadUrlRunnable(BrowserTab tab, String url) {
        this.tab = tab;
        this.url = url;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.tab.loadUrl(this.url);
    }
}
