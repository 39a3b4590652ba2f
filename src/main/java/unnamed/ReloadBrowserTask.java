/*
 * Runnable that, when run, casts the WebView to BrowserTab and calls its doDestroy.
 */
package unnamed;

import android.webkit.WebView;

import app.velritia.cn.biz.base.browser.BrowserTab;

public final class ReloadBrowserTask implements Runnable
{
	final WebView webView;
	public ReloadBrowserTask(WebView webView) {
		this.webView = webView;
	}
	
	@Override
	public void run() {
		((BrowserTab) webView).doDestroy();
	}
}
