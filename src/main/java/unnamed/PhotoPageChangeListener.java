/*
 * Pager listener that forwards only page selection, with the new position, to
 * PhotoViewActivity.onPhotoSelected. Scroll offsets and scroll-state changes are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import app.velritia.cn.biz.homepage.pages.PhotoViewActivity;

public class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

    final PhotoViewActivity activity;

    public PhotoPageChangeListener(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        PhotoViewActivity.onPhotoSelected(activity, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
