package unnamed;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Lays out the input row after keyboard state -1; InputMethodListener posts it after 200 ms. The
 * overlay bar is resized to wrap its content and pinned to the bottom of the decor view. The
 * header bar's height is set to the bottom menu row's current height, so the row must already be
 * laid out.
 */
class ShowInputLayoutTask implements Runnable {
  final InputMethodListener listener;

    ShowInputLayoutTask(InputMethodListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    final FrameLayout.LayoutParams overlayBarLayoutParams =
        (FrameLayout.LayoutParams) listener.activity.overlayBar.getLayoutParams();
    overlayBarLayoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
    overlayBarLayoutParams.gravity = Gravity.BOTTOM;
      listener.activity.decorView.updateViewLayout(listener.activity.overlayBar,
            overlayBarLayoutParams);
    final LinearLayout.LayoutParams headerBarLayoutParams =
        (LinearLayout.LayoutParams) listener.activity.headerBar.getLayoutParams();
    headerBarLayoutParams.height = listener.activity.bottomMenuRow.getHeight();
      listener.activity.inputMethodLayout.updateViewLayout(listener.activity.headerBar,
            headerBarLayoutParams);
  }
}
