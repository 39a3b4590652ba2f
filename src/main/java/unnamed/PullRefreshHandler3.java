package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.stat.StatInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh handler for the thread list. Pulling either loads the page before the current
 * one in append mode or reloads the first page, depending on fragment state. It permits a pull
 * only when the list's first child sits exactly at the top.
 */
class PullRefreshHandler3 implements PtrHandler {
  final ForumThreadFragment activity;

  PullRefreshHandler3(ForumThreadFragment activity) {
    this.activity = activity;
  }

  @Override public void onRefreshBegin(PtrFrameLayout frame) {
    // The previous page is fetched only while the first post is not loaded and no refresh flag is
    // set. Otherwise the flag is cleared and page one is reloaded.
    if (!activity.isFirstPostLoaded() && !activity.refreshing) {
      activity.listView.setTipWords(String.valueOf(
          BrivoViaClientApplication.getAppInstance().getResources().getText(R.string.forum_pull_refresh_handler3_text)));
      // Append mode is set before the request.
      activity.appendMode = true;
      activity.requestPostPage(activity.computePreviousPage(),0);
      StatInfo statInfo = new StatInfo();
      statInfo.action = "btn_pulldown";
      statInfo.a1 = "tzxqy_jz";
      statInfo.a2 = activity.forum.gameId + "";
      StatHelper.reportStat(statInfo);
    } else {
      activity.refreshing = false;
      activity.listView.setTipWords(String.valueOf(BrivoViaClientApplication.getAppInstance().getResources().getText(
          R.string.ptr_refresh_done)));
      activity.reloadFirstPage();
      if (activity.forum != null) {
        StatManager.getInstance().addStatWithAllValues("btn_pulldown", "tzxqy_sx", "" + activity.forum.gameId, "");
      }
    }
  }

  @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
    // A first child whose top is not 0 means the list is scrolled partway into an item, so the
    // pull is refused before PtrHelper is asked. An empty list skips this check.
    if (activity.listView.getListView().getChildAt(0) != null && activity.listView.getListView().getChildAt(0).getTop() != 0) return false;
    return PtrHelper.checkContentCanBePulledDown(frame, activity.listView.getListView(), header);
  }

  public void onUIReset() {

  }

  public void onUIPositionChange(int position) {

  }
}
