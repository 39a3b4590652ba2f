package unnamed;

import android.support.v4.view.ViewPager;

import cn.brivovia.im.biz.chat.ui.EmotionSelector;

/**
 * Keeps the selector's page indicator in step with the pager. Only page selection is handled;
 * scrolling is ignored.
 */
public class EmotionPageListener implements ViewPager.OnPageChangeListener {
    final EmotionSelector selector;

    public EmotionPageListener(EmotionSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        EmotionSelector.refreshPageIndicator(selector, i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
