package unnamed;

import app.velritia.cn.biz.emotion.EmotionSelector;

/**
 * Emotion selector filter that answers false for every position and key.
 */
class EmotionFilterListener implements EmotionSelector.OnFilterListener {
  final ForumThreadFragment activity;

  EmotionFilterListener(ForumThreadFragment activity) {
    this.activity = activity;
  }

  @Override public boolean onFilter(int position, String key) {
    return false;
  }
}
