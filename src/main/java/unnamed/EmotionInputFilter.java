package unnamed;

import app.velritia.cn.biz.emotion.EmotionSelector;

/**
 * Leaves every emotion click to the default insertion.
 */
class EmotionInputFilter implements EmotionSelector.OnEmotionClickListener {
    final ForumPostFragment host;

    EmotionInputFilter(ForumPostFragment host) {
        this.host = host;
    }

    @Override
    public boolean onEmotionClick(int type, String note) {
        return false;
    }
}
