/*
 * Pager adapter for the forum fragment; the page count comes from the tab switcher. Each
 * position's view is built once and cached in host.tabViews, so destroyItem only detaches it and
 * instantiateItem adds the cached view back. A position whose button is tagged zq_forum gets a
 * native forum view that loads its first thread page at once; other positions use
 * host.createTabView.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import app.velritia.cn.biz.forum.NativeForum;

class TabPagerAdapter extends PagerAdapterBase {
	TabPagerAdapter(GameForumFragment host) {
		super();
		this.host = host;
	}

	@Override
	public int getCount3() {
		return host.tabSwitcher.getTabCount();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is its view, so identity is the match.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(host.tabViews.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View view;
		if (host.tabViews.get(position) != null) {
			view = host.tabViews.get(position);
		} else {
			String tag = (String) host.tabButtons[position].getTag();
			if ("zq_forum".equals(tag)) {
				NativeForum forum = new NativeForum(host.getHostActivity());
				view = forum;
				forum.setForumInfo(host.forumData);
				forum.initViews();
				forum.loadThreads(-9999, "TYPE_TYPE_DEFAULT", Integer.valueOf(host.forumId), 0, 1, 20);
				forum.setOnShowAndHideBottomListener(host);
			} else {
				view = host.createTabView();
				// Position 0 is given the drawer here because ViewPager does not report the first
				// page as selected.
				if (position == 0) {
					host.menuDrawer.setChildTabContentView(view);
				}
			}
			host.tabViews.put(position, view);
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	final GameForumFragment host;
}
