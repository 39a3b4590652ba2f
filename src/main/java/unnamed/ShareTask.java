package unnamed;

/**
 * Runs the forum handler's empty-tip display against the fragment's host activity.
 */
class ShareTask implements Runnable {
  final ForumThreadFragment activity;

  ShareTask(ForumThreadFragment activity) {
    this.activity = activity;
  }

  @Override public void run() {
      ForumNotifyHandler.getInstance().showEmptyTip(activity.getHostActivity());
  }
}
