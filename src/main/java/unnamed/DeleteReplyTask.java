/*
 * Deletes a comment under a post: it takes the comment id (cid) and post id from the pressed
 * view's PostTag and the forum id from the fragment.
 */
package unnamed;

class DeleteReplyTask implements Runnable {
  final PostLongClickListener listener;
  final ThreadPostAdapter.PostTag tag;

  DeleteReplyTask(PostLongClickListener listener, ThreadPostAdapter.PostTag postTag) {
    this.listener = listener;
    tag = postTag;
  }

  @Override public void run() {
    if (tag == null) return;
    int replyTo = tag.cid;
    int forumId = listener.activity.forum != null ? listener.activity.forum.fid : 0;
    // Both ids must be positive; a tag with cid 0 or a missing forum (fid taken as 0) sends
    // nothing and logs no stat.
    if (replyTo > 0 && forumId > 0) {
      StatManager.getInstance().addStatWithAllValues("btn_delete", "tzxqy_dp", "" + listener.activity.forum.gameId, "");
      listener.activity.app.getRequestManager().execute(
          ApiRequestFactory.createDeleteCommentRequest(forumId, tag.pid, replyTo),
          listener.activity);
    }
  }
}
