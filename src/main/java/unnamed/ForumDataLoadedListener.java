/*
 * Stops the forum page's spinning refresh button once the thread list reports its data loaded.
 */
package unnamed;

import app.velritia.cn.biz.forum.NativeForum;

class ForumDataLoadedListener implements NativeForum.OnListDataLoadedListener {
	final ForumFragment page;

	ForumDataLoadedListener(ForumFragment page) {
		this.page = page;
	}

	@Override
	public void onListDataLoaded() {
		page.refreshButton.clearAnimation();
	}
}
