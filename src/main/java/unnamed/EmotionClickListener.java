/*
 * Emotion selection listener that returns false for every type and code and has no other effect.
 */
package unnamed;

import cn.brivovia.im.biz.chat.ui.EmotionSelector;

class EmotionClickListener implements EmotionSelector.OnEmotionSelectListener {

    final ExtendMenuController controller;

    EmotionClickListener(ExtendMenuController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onEmotionSelect(EmotionType type, String code) {
        return false;
    }
}
