package unnamed;

import android.view.View;

/**
 * Handles long presses on views inside a post item. View 017a queues DeletePostTask and view 019a
 * queues DeleteReplyTask, both through runWithLogin; any other view returns false so the press is
 * not consumed. The tag may be null; both tasks check for that.
 */
class PostLongClickListener implements View.OnLongClickListener {
  final ForumThreadFragment activity;

  PostLongClickListener(ForumThreadFragment activity) {
    this.activity = activity;
  }

  @Override public boolean onLongClick(View v) {
    boolean result = true;
    ThreadPostAdapter.PostTag postTag = (ThreadPostAdapter.PostTag) v.getTag();
    switch (v.getId()) {
      case R.id.forum_view_017a:
        activity.runWithLogin(new DeletePostTask(this, postTag));
        break;
      case R.id.forum_view_019a:
        activity.runWithLogin(new DeleteReplyTask(this, postTag));
        break;
      default:
        result = false;
    }
    return result;
  }
}
