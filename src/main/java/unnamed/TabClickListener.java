/*
 * Switches the forum fragment's content when a tab view is clicked, using the view's tag as the
 * tab type. The forum type shows the header and builds, loads and stores a NativeForum the first
 * time. Other types collapse the header, create a ForumView the first time and put the pager's
 * page for that index into it. Selection state, the fragment's tab callback and the page selector
 * are then updated.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.forum.NativeForum;

import unnamed.GameForumFragment.ForumView;
import unnamed.GameForumFragment.TabHolder;

class TabClickListener implements View.OnClickListener {
  final TabHolder tabHolder;

  TabClickListener(TabHolder tabHolder1) {
    tabHolder = tabHolder1;
  }

  @Override
  public void onClick(View view) {
    final int viewId = view.getId();
    // contentView is the view at the previous selectedIndex, read before the index changes below.
    final View contentView = (View) tabHolder.views.get(tabHolder.selectedIndex);
    String type = (String) view.getTag();
    int index = tabHolder.fragment.getTabIndex(type);
    View indexView = (View) tabHolder.fragment.tabViews.get(index);
    if ("zq_forum".equals(type)) {
      tabHolder.fragment.tabContainer.setHeaderView(tabHolder.fragment.headerView);
      if (indexView == null) {
        NativeForum forum = new NativeForum(tabHolder.fragment.getActivity());
        forum.setForumCallback(tabHolder.fragment.forumCallback);
        forum.load();
        tabHolder.fragment.tabViews.put(index, forum);
        ((NativeForum) forum).loadForum(-9999, "TYPE_TYPE_DEFAULT", Integer.valueOf(tabHolder.fragment.forumId).intValue(), 0, 1, 20);
        forum.setOnShowAndHideBottomListener(tabHolder.fragment);
      }
    } else {
      tabHolder.fragment.tabContainer.collapse();
      ForumView forumView = indexView == null ? null : (ForumView) indexView;
      if (forumView == null) {
        forumView = tabHolder.fragment.createForumView();
        tabHolder.fragment.tabViews.put(index, forumView);
      }
      if (contentView != null) {
        // Clicking the view that is already selected reactivates its forum view and reattaches the
        // page, then returns without changing the selection.
        if (contentView.getId() == viewId) {
          forumView.setActive(true);
          forumView.attachContent(tabHolder.fragment.pagerAdapter.getItem(index));
          return;
        }
        contentView.setSelected(false);
      }
      // For the database type, JavaScript is turned off first; a NullPointerException here is
      // logged and ends the click with nothing switched.
      if (type.equals("zq_database")) {
        try {
          forumView.getSettings().setJavaScriptEnabled(false);
        } catch (NullPointerException e) {
          Logger.log(e);
          return;
        }
      }
      forumView.setContentView(tabHolder.fragment.pagerAdapter.getItem(index));
    }
    // Both branches arrive here: the clicked view is marked selected and its index stored before
    // the fragment is notified and the page is selected.
    view.setSelected(true);
    tabHolder.selectedIndex = index;
    GameForumFragment.onTabSelected(tabHolder.fragment, type);
    tabHolder.pageSelector.select(tabHolder.selectedIndex, true);
  }
}
