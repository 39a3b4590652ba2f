package unnamed;

import android.view.View;
import android.widget.AdapterView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.forum.Post;

/**
 * Handles long presses on list rows. A delete task is offered only for a floor that has no
 * comments and whose author is the signed-in user.
 */
class PostItemLongClickListener implements AdapterView.OnItemLongClickListener {
  final ForumThreadFragment activity;

  PostItemLongClickListener(ForumThreadFragment activity) {
    this.activity = activity;
  }

  @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 has no post behind it, since posts are read at position - 1.
    if (position < 1) {
      return false;
    }
    Post post = (Post) activity.postAdapter.getItem(position - 1);
    // A null comment list counts as zero comments.
    int commentCount = post.commentList != null ?post.commentList.size() : 0;
    if(commentCount == 0 && post.author == BrivoViaClientApplication.getAppInstance()
        .getUserInfo().getUcid()) {
      // The task runs through runWithLogin and keeps this exact Post object, not its index.
      activity.runWithLogin(new DeleteFloorTask(this, post, position));
    }
    // Both paths return false, so the long press is never consumed here.
    return false;
  }
}
