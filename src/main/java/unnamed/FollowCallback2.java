/*
 * Handles the reply to a follow request made from a GameForumFragment. On success it re-enables
 * and relabels the follow button and records a statistic tagged by the page's source. On failure
 * it restores the button and either routes to login or shows a network error.
 */
package unnamed;

class FollowCallback2 implements ResultCallback {
  final GameForumFragment page;

  FollowCallback2(GameForumFragment page1) {
    page = page1;
  }

  @Override
  public void onSuccess(int responseCode, String response) {
    // All UI work is skipped once the fragment is no longer added, since its activity and views
    // may be gone by the time the reply arrives.
    if (page.isAdded()) {
      NoticeDialogHelper.showNoticeDialog(page.getActivity());
      page.followButton.setEnabled(true);
      page.followButton.setText("取消关注");
      // Any source other than "ymlq" is recorded under the "xqy_xq" tag.
      if (StringUtils.equals("ymlq", page.pageInfo.source)) {
        StatManager.getInstance().addStatWithAllValues("bookonlinegamesuccess", "ymlq", String.valueOf(page.gameDetail.game.getGameId()), "");
      } else {
        StatManager.getInstance().addStatWithAllValues("bookonlinegamesuccess", "xqy_xq", String.valueOf(page.gameDetail.game.getGameId()), "");
      }
    }
  }

  @Override
  public void onFailure(int responseCode, String response) {
    if (page.isAdded()) {
      page.followButton.setEnabled(true);
      page.followButton.setText("关注");
      // Code 5000014 sets the needLogin flag and calls onLoginRequired; any other code only shows
      // the network error toast.
      if (responseCode == 5000014) {
        AccountState.needLogin = true;
        page.onLoginRequired();
      } else {
        page.toastUtils.show(page.context.getString(R.string.network_error), null, 0, 0);
      }
    }
  }
}
