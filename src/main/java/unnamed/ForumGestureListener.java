/*
 * Passes each fling's vertical velocity to the owning fragment's velocityTracker, then lets the
 * default fling handling run, so the fragment can read the latest fling speed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import unnamed.GameForumFragment.ForumView;

class ForumGestureListener extends GestureDetector.SimpleOnGestureListener {
  final ForumView forumView;

  ForumGestureListener(ForumView view) {
    forumView = view;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    forumView.fragment.velocityTracker.setVelocityY(velocityY);
    return super.onFling(e1, e2, velocityX, velocityY);
  }
}
