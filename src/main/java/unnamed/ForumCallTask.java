package unnamed;

/**
 * Defers a startReplyTo call with fixed arguments: cid is kept as type, at as content and count as
 * flag.
 */
class ForumCallTask implements Runnable {
    final ForumThreadFragment activity;
  final int threadId;
  final int postId;
  final int type;
  final String content;
  final int flag;

  ForumCallTask(ForumThreadFragment activity, int threadId, int postId, int cid, String at,
      int count) {
      this.activity = activity;
    this.threadId = threadId;
    this.postId = postId;
    type = cid;
    content = at;
    flag = count;
  }

  @Override public void run() {
      activity.startReplyTo(threadId, postId, type, content, flag);
  }
}
