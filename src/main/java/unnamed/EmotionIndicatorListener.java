/*
 * Handles clicks on indicator icons. It asks the selector's adapter for the first position of the
 * clicked group and moves the selector's indicator to that position.
 */
package unnamed;

import android.view.View;

import cn.brivovia.im.biz.chat.ui.EmotionSelector;
import cn.brivovia.im.biz.chat.ui.IconPageIndicator;

public class EmotionIndicatorListener implements IconPageIndicator.ItemClickListener {
    final EmotionSelector selector;

    public EmotionIndicatorListener(EmotionSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onItemClick(View view, int position) {
        int startPosition = EmotionSelector.getEmotionAdapter(selector).getGroupStartPosition(position);
        EmotionSelector.getIconPageIndicator(selector).setCurrentItem(startPosition);
    }
}
