/*
 * Pull-to-refresh handler for the forum fragment. A pull can start only when the pager is not
 * mid-swipe (offsetPixels is 0) and both menuDrawer checks pass, the drawer state being compared
 * with 8; the values checked are also logged. Refresh happens only if the current tab's button tag
 * is zq_forum and forumTabActive is set. In that case the refresh icon animation restarts and the
 * native forum at that tab's index reloads.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import app.velritia.cn.biz.forum.NativeForum;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullRefreshHandler4 implements PtrHandler {
	PullRefreshHandler4(GameForumFragment host) {
		this.host = host;
	}

	public void k_() {

	}

	public void b_(int percentage) {

	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout arg0, View content,
			View header) {
		Log.v("mOffsetPixels", host.offsetPixels + "");

		Log.v("mMenuDrawer.isMenuVisible()", (host.menuDrawer.a() ? "1"
				: "0"));

		Log.v("mMenuDrawer.getDrawerState()==MenuDrawer.STATE_OPEN",
				(host.menuDrawer.getDrawerState() == 8 ? "1"
						: "0"));
		if ((host.offsetPixels == 0)) {

			return host.menuDrawer.a()
					&& host.menuDrawer.getDrawerState() == 8;
		}

		return false;
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		String tag = (String) host.tabButtons[host.pager.getCurrentItem()]
				.getTag();
		if ("zq_forum".equals(tag) && host.forumTabActive) {
			host.refreshView.clearAnimation();
			host.refreshView.startAnimation(host.refreshAnimation);
			tag = "zq_forum";
			int index = host.indexOfTab(tag);
			((NativeForum) host.tabViews.get(index)).refresh(false);
		}
	}

	final GameForumFragment host;
}
