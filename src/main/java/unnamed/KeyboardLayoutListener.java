package unnamed;

import app.velritia.cn.biz.base.ui.InputMethodRelativeLayout;

/**
 * Keeps the post editor's screen and keyboard heights: the first layout gives the full height,
 * a shown keyboard its own height, which the emotion panel then takes.
 */
class KeyboardLayoutListener implements InputMethodRelativeLayout.OnKeyboardStateChangedListener {
    final ForumPostFragment owner;

    KeyboardLayoutListener(ForumPostFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onKeyboardStateChanged(int state, int bottom, int fullBottom) {
        if (state == -1) {
            owner.screenHeight = fullBottom;
        } else if (state == -3) {
            owner.keyboardHeight = fullBottom - bottom;
            owner.emotionSelector.setEmotionSelectorHeight(owner.keyboardHeight);
        }
    }
}
