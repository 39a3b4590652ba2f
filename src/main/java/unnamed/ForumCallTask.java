package unnamed;

/**
 * Defers a startReplyTo call with fixed arguments: the forum, thread and post ids, the name
 * replied to and that user's ucid.
 */
class ForumCallTask implements Runnable {
    final ForumThreadFragment fragment;
  final int forumId;
  final int threadId;
  final int postId;
  final String replyName;
  final int replyUcId;

  ForumCallTask(ForumThreadFragment fragment, int forumId, int threadId, int postId, String name,
      int ucId) {
      this.fragment = fragment;
    this.forumId = forumId;
    this.threadId = threadId;
    this.postId = postId;
    replyName = name;
    replyUcId = ucId;
  }

  @Override public void run() {
      fragment.startReplyTo(forumId, threadId, postId, replyName, replyUcId);
  }
}
