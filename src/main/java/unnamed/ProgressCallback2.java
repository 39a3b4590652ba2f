package unnamed;

/**
 * Confirm dialog callback. Positive runs the given task, then shows the delete-topic loading text;
 * negative does nothing, and the boolean argument is not read by either.
 */
class ProgressCallback2 implements ConfirmDialog2.ConfirmCallback {
  final ForumThreadFragment activity;

  final Runnable runnable;

  ProgressCallback2(ForumThreadFragment activity, Runnable runnable) {
    this.activity = activity;
    this.runnable = runnable;
  }

  @Override public void onPositive(boolean state) {
    runnable.run();
    activity.showLoading(R.string.forum_delete_topic_task_text, true);
  }

  @Override public void onNegative(boolean state) {
  }
}
