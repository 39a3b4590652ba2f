package unnamed;

import android.widget.LinearLayout;

/**
 * Resizes the emotion bar and the emotion selector to pendingPosition, the verticalOffset - height
 * value InputMethodListener stored for state -3. Both heights are applied through the overlay
 * bar's updateViewLayout. The selector also receives the height through setEmotionSelectorHeight
 * before its layout is updated.
 */
class ResizeEmotionPanelTask implements Runnable {
  final InputMethodListener listener;

  ResizeEmotionPanelTask(InputMethodListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    final LinearLayout.LayoutParams emotionParams =
        (LinearLayout.LayoutParams) listener.activity.emotionBarLayout.getLayoutParams();
    emotionParams.height = listener.activity.pendingPosition;
      listener.activity.overlayBar.updateViewLayout(listener.activity.emotionBarLayout,
            emotionParams);
    final LinearLayout.LayoutParams selectorParams =
        (LinearLayout.LayoutParams) listener.activity.emotionSelector.getLayoutParams();
    selectorParams.height = listener.activity.pendingPosition;
      listener.activity.emotionSelector.setEmotionSelectorHeight(listener.activity.pendingPosition);
    listener.activity.overlayBar.updateViewLayout(listener.activity.emotionSelector, selectorParams);
  }
}
