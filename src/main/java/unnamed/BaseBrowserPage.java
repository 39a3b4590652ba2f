package unnamed;

import app.velritia.cn.biz.base.browser.BrowserTab;

/**
 * A page that shows a web page in a BrowserTab.
 */
public class BaseBrowserPage extends BaseFragment4 {

	protected BrowserTab browserTab;

	/**
	 * A page in view runs its web page's timers and scripts; one out of view pauses them.
	 */
	public void setBrowserActive(boolean active) {
		if (browserTab == null || browserTab.isDestroyed()) {
			return;
		}
		if (active) {
			browserTab.onResume();
			browserTab.resumeTimers();
		} else {
			browserTab.onPause();
		}
	}

	public void reload() {
		if (browserTab != null) {
			browserTab.reload();
		}
	}

	/**
	 * Whether the page may close on back: not while its web page takes the back key.
	 */
	public boolean canGoBack() {
		return browserTab == null || !browserTab.isInterceptBackKey();
	}
}
