/*
 * Handles clicks on views tagged with a PostTag, choosing the action by view id. The two reply
 * views start a reply to a post; the author views open that author's user page; one view opens the
 * game forum; another toggles a post's comments. Views without a tag do nothing.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.forum.Post;

class PostClickListener implements View.OnClickListener {
  final ForumThreadFragment activity;

  PostClickListener(ForumThreadFragment activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    final ThreadPostAdapter.PostTag postTag = (ThreadPostAdapter.PostTag) v.getTag();
    if(postTag == null) return;
    final int tag = postTag.postIndex;
    int authorId;
    switch (v.getId()) {
      case R.id.forum_view_019a:
      case R.id.forum_view_01d4:
        // The view and its on-screen position ([x, y]) are saved for InputMethodListener, which
        // scrolls by pageFloors[1] and the footer height once the keyboard reports state -3.
        activity.footerView = v;
        activity.pageFloors = new int[2];
        v.getLocationOnScreen(activity.pageFloors);
        activity.listView.prepareForInput();
        // The reply opens only when isThreadClosed(3) returns false.
        if(!activity.isThreadClosed(3)) {
          Post post = activity.posts.get(tag);
          activity.requestReply(activity.thread.tid, post.pid, postTag.authorId, postTag.authorName,
              postTag.cid);
        }
        break;
      case R.id.forum_view_01b4:
      case R.id.forum_view_01b5:
      case R.id.forum_view_01ca:
      case R.id.forum_view_01cd:
          // index -1 stands for the thread itself
          authorId = postTag.postIndex == -1 ? activity.thread.author : activity.posts.get(tag).author;
          String link = activity.urlList.mySpace + authorId;
          // The extra stat is logged only when the opened page belongs to the signed-in user.
          if (BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid() == authorId) {
              StatManager.getInstance().addStatWithAllValues("detail_myhome", "tzxq_all", "", "");
          }
          UserPageOpener.openUserPage(String.valueOf(authorId), 9, null);
        break;
      case R.id.forum_view_01c0:
        // A missing forum gives game id 0. The stat is then skipped, but openGameForum is still
        // called with 0 and fid 0.
        int currentGameId = activity.forum != null ? activity.forum.gameId : 0;
        if (currentGameId > 0) {
          StatManager.getInstance().addStatWithAllValues("btn_bbs", "tzxqy_all", "" + currentGameId, "");
        }
        ForumNotifyHandler.openGameForum(currentGameId, activity.forum != null ? activity.forum.fid : 0);
        break;
      case R.id.forum_view_01d8:
        activity.onCommentToggle(postTag);
        break;
    }
  }
}
