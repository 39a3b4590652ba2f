/*
 * On every scroll of the browser, invalidates the owner's webContent view so that it is redrawn.
 */
package unnamed;

import app.velritia.cn.biz.base.browser.BrowserTab;

class ScrollInvalidateListener implements BrowserTab.ScrollListener
{
	final WebPageFragment owner;

	ScrollInvalidateListener(WebPageFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public void onScrolled(int l, int t)
	{
		owner.webContent.invalidate();
	}
}
