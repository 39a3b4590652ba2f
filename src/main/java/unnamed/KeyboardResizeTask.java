/*
 * Applies the editor fragment's stored keyboardHeight to the overlay panel, the image container
 * and the emotion selector, then pushes the image limit to the picker and refits the content area.
 * KeyboardStateListener posts it only when it has computed a new height. Any exception, such as a
 * failed layout-params cast, is swallowed, and every step after the failing one is skipped.
 */
package unnamed;

import android.widget.LinearLayout;

class KeyboardResizeTask implements Runnable {
  final KeyboardStateListener owner;

  KeyboardResizeTask(KeyboardStateListener owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    try {
      // 更新面板自适应键盘高度
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) owner.owner.overlayPanel.getLayoutParams();
      params.height = owner.owner.keyboardHeight;
      owner.owner.overlayLayout.updateViewLayout(owner.owner.overlayPanel, params);
      // 更新容器高度自适应键盘高度
      LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) owner.owner.imageContainer.getLayoutParams();
      containerParams.height = owner.owner.keyboardHeight;
      owner.owner.overlayLayout.updateViewLayout(owner.owner.imageContainer, containerParams);
      // 更新表情选择泡自适应键盘高度
      LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) owner.owner.emotionSelector.getLayoutParams();
      lp.height = owner.owner.keyboardHeight;
      owner.owner.emotionSelector.setEmotionSelectorHeight(owner.owner.keyboardHeight);
      owner.owner.overlayLayout.updateViewLayout(owner.owner.emotionSelector, lp);
      owner.owner.openImagePicker();
      owner.owner.adjustContentHeight();
    } catch (Exception e) {
    }
  }
}
