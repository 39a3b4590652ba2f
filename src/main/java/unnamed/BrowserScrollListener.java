/*
 * Invalidates the browser fragment's tab bar each time the browser reports a scroll, so the bar
 * redraws with the page.
 */
package unnamed;

import app.velritia.cn.biz.base.browser.BrowserTab;

class BrowserScrollListener implements BrowserTab.ScrollListener {

        final BrowserFragment owner;

        BrowserScrollListener(final BrowserFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onScrolled(int x, int y) {
            owner.tabBar.invalidate();
        }
    }
