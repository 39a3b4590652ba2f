/*
 * Answers every emotion click on the post editor with false and does nothing with the type or
 * note.
 */
package unnamed;

import app.velritia.cn.biz.emotion.EmotionSelector;

class EmotionFilter implements EmotionSelector.OnEmotionClickListener {
    final PostEditorFragment host;

    EmotionFilter(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public boolean onEmotionClick(int type, String note) {
        return false;
    }
}
