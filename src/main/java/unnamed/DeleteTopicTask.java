/*
 * Deletes a whole thread by id: it sends the request with the fragment as callback, then shows a
 * loading message and logs a stat.
 */
package unnamed;

class DeleteTopicTask implements Runnable {
  final ForumThreadFragment activity;
  final int threadId;

  DeleteTopicTask(ForumThreadFragment activity, int threadId) {
    this.activity = activity;
    this.threadId = threadId;
  }

  @Override public void run() {
      activity.app.getRequestManager().execute(
          ApiRequestFactory.createDeleteThreadRequest(threadId), activity);
    // Shown after execute has been called, with the same text ProgressCallback2 uses.
    activity.showLoading(R.string.forum_delete_topic_task_text, true);
    StatManager.getInstance().addStatWithAllValues("btn_delete", "tzxqy_tz", "" + activity.forum.gameId, "");
  }
}
