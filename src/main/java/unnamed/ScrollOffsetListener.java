package unnamed;

/**
 * Slides the bottom bar and the list together as the list scrolls.
 */
class ScrollOffsetListener implements ListCallback {
  final ForumThreadFragment activity;

  ScrollOffsetListener(ForumThreadFragment activity) {
    this.activity = activity;
  }

  @Override public void onScroll(int dx, int dy) {
      // Scrolling down by dy moves the offset up. It is clamped to between minus the bar height
      // and 0: with a 120 px bar, -100 and dy 50 clamps to -120, and dy -30 from -100 gives -70.
      activity.scrollProgress -= dy;
      if (activity.scrollProgress > 0) activity.scrollProgress = 0;
      if (activity.scrollProgress < -activity.bottomBar.getHeight()) {
          activity.scrollProgress = -activity.bottomBar.getHeight();
      }
      ViewOffsetHelper.setVerticalOffset(activity.bottomBar, activity.scrollProgress);
      ViewOffsetHelper.setVerticalOffset(activity.listView, activity.scrollProgress);
  }
}
