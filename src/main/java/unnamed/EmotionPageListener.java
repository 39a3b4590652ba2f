/*
 * Forwards each page the ViewPager settles on to EmotionSelector.refreshPageIndicator with that
 * page's position; scroll progress and scroll-state changes are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import cn.brivovia.im.biz.chat.ui.EmotionSelector;

public class EmotionPageListener implements ViewPager.OnPageChangeListener {
    final EmotionSelector selector;

    public EmotionPageListener(EmotionSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        EmotionSelector.refreshPageIndicator(selector, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
