/*
 * Sends a delete-reply request for the post behind a long-pressed view, after a stat, once
 * PostLongClickListener passes it through runWithLogin. Unlike DeleteFloorTask, it reads the Post
 * from the fragment's posts list when run executes, using the tag's index.
 */
package unnamed;

import app.velritia.cn.model.parcel.forum.Post;

class DeletePostTask implements Runnable {
  final PostLongClickListener listener;
  final ThreadPostAdapter.PostTag tag;

  DeletePostTask(PostLongClickListener listener, ThreadPostAdapter.PostTag postTag) {
    this.listener = listener;
    tag = postTag;
  }

  @Override public void run() {
    // A view without a PostTag does nothing.
    if (tag == null) return;
    int postIndex = tag.postIndex;
    int threadId = listener.activity.thread != null ? listener.activity.thread.tid : 0;
    if (postIndex >= 0 && threadId > 0) {
      // The lookup happens now, not at the long press, so it returns whatever the list holds at
      // that index when the task runs.
      Post post = listener.activity.posts.get(postIndex);
      StatManager.getInstance().addStatWithAllValues("btn_delete", "tzxqy_hf", "" + listener.activity.forum.gameId, "");
      listener.activity.app.getRequestManager().execute(
          ApiRequestFactory.createDeleteReplyRequest(post.pid, threadId), listener.activity);
    }
  }
}
