/*
 * Deletes one floor of a thread after a long press. PostItemLongClickListener builds it with the
 * pressed Post and its list position. run logs a stat, then sends a delete-reply request for that
 * post's pid in the current thread, with the fragment as the response callback.
 */
package unnamed;

import app.velritia.cn.model.parcel.forum.Post;

class DeleteFloorTask implements Runnable {
  final PostItemLongClickListener listener;

  final Post post;
  final int position;

  DeleteFloorTask(PostItemLongClickListener listener, Post post, int position) {
    this.listener = listener;
    this.post = post;
    this.position = position;
  }

  @Override public void run() {
      if(post == null) return;
      // List positions run one ahead of adapter indexes, matching getItem(position - 1) in
      // PostItemLongClickListener; position 3 gives index 2, and position 0 gives -1, which the
      // check below rejects.
      int postIndex = position - 1;
      // A missing thread yields id 0, so no request is sent.
      int threadId = listener.activity.thread != null ? listener.activity.thread.tid : 0;
      if (postIndex >= 0 && threadId > 0) {
          // The request uses the captured post, not whatever now sits at that index in posts.
          Post post = this.post;
          StatManager.getInstance().addStatWithAllValues("btn_delete","tzxqy_hf","" + listener.activity.forum.gameId,"");
          listener.activity.app.getRequestManager().execute(
                  ApiRequestFactory.createDeleteReplyRequest(post.pid, threadId), listener.activity);
      }
  }
}
