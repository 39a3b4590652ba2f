/*
 * Keeps the forum fragment's tab strip, drawer and pager state in step with paging. Scrolling
 * records the pixel offset that the pull-refresh check reads and slides the indicator. Selecting a
 * page updates the host's tab state, gives the shared menu drawer to that page's view and turns
 * swiping back on. When scrolling settles, the current button is checked again and every cached
 * tab view is redrawn.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import app.velritia.cn.biz.base.ui.menudrawer.SlidingDrawer;

class TabPageChangeListener
		implements ViewPager.OnPageChangeListener {
	TabPageChangeListener(GameForumFragment host) {
		this.host = host;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
		host.offsetPixels = positionOffsetPixels;

		// While touch scroll is force-disabled, the pager is pinned back to 0,0 and the indicator
		// stays where it is.
		if (host.pager.getForceDisableTouchScroll()) {
			host.pager.scrollTo(0, 0);
		} else {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) host.indicator.getLayoutParams();
			// One page of swipe moves the margin by the indicator width plus twice the offset,
			// which equals tabWidth when the indicator is centred.
			params.leftMargin = host.tabWidth
					* position
					+ host.indicatorOffset
					+ (int) ((host.indicator.getWidth() + host.indicatorOffset * 2) * positionOffset);
			host.indicator.requestLayout();
		}
	}

	@Override
	public void onPageSelected(int position) {
		String tag = (String) host.tabButtons[position].getTag();
		host.handleTabSelected(tag);
		host.tabSwitcher.selectTab(position);
		View view = host.tabViews.get(position);
		if (view instanceof GameForumFragment.ForumView) {
			GameForumFragment.ForumView forumView = (GameForumFragment.ForumView) view;
			if (position == 0) {
				JsBridgeDispatcher.sendEvent(forumView, "tab_switch", null);
			}
		}
		//将菜单交给当前的tab
		((SlidingDrawer.a) view).setSlidingDrawer(host.menuDrawer);
		((SlidingDrawer.a) view).a();

		host.menuDrawer.setChildTabContentView(view);

		host.pager.setForceDisableTouchScroll(false);

		host.pager.setNeedObtain(false);
		if (!host.tabButtons[position].isChecked()) {
			host.tabButtons[position].setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// keep the tab button of the current page checked
			int index = host.pager.getCurrentItem();
			if (!host.tabButtons[index].isChecked()) {
				host.tabButtons[index].setChecked(true);
			}
			for (int i = 0, count = host.tabViews.size(); i < count; i++) {
				try {
					host.tabViews.valueAt(i).postInvalidate();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
			host.pager.postInvalidate();
		}
	}

	final GameForumFragment host;
}
