/*
 * Turns keyboard state callbacks into keyboard-height updates on the editor fragment and into
 * short-delay UI tasks posted to its overlay.
 */
package unnamed;

import app.velritia.cn.biz.base.ui.InputMethodRelativeLayout;

/** 键盘弹开和收缩监听器，负责调整表情或者图片面板的高度和显示 */
class KeyboardStateListener implements InputMethodRelativeLayout.OnKeyboardStateChangedListener {
  final PostEditorFragment owner;

  KeyboardStateListener(PostEditorFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onKeyboardStateChanged(int state, int recHeight, int screenHeight) {
    owner.availableHeight = recHeight;
    int[] location = new int[2];
    owner.inputLayout.getLocationOnScreen(location);
    // baseY is captured on the first callback, so later on-screen shifts of inputLayout can be
    // subtracted from the keyboard height.
    if (owner.baseY == 0) {
      owner.baseY = location[1];
    }
    switch (state) {
      case -3: {
        // Example: screenHeight 1920, recHeight 1100 and the layout 25 px below baseY give 1920 -
        // 1100 - 25 = 795. A resize is posted only when this differs from the stored height.
        if (owner.keyboardHeight != screenHeight - recHeight - (location[1] - owner.baseY)) {
          owner.keyboardHeight = screenHeight - recHeight - (location[1] - owner.baseY);
          owner.overlayLayout.postDelayed(new KeyboardResizeTask(this), 1L);
        }

        owner.overlayLayout.postDelayed(new ShowPanelTask(this), 1L);
      }
      break;
      case -2: {
        owner.overlayLayout.postDelayed(new PanelVisibilityUpdater(this), 100L);
      }
      break;
    }
  }
}
