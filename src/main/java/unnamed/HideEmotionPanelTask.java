package unnamed;

import android.view.View;

/**
 * Hides the emotion selector and its bar together. InputMethodListener posts it 10 ms after
 * keyboard state -2 when emotion mode is off.
 */
class HideEmotionPanelTask implements Runnable {
  final InputMethodListener listener;

  HideEmotionPanelTask(InputMethodListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    listener.activity.emotionSelector.setVisibility(View.GONE);
    listener.activity.emotionBarLayout.setVisibility(View.GONE);
  }
}
