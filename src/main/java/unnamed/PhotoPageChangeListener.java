package unnamed;

import android.support.v4.view.ViewPager;

import app.velritia.cn.biz.homepage.pages.PhotoViewActivity;

/**
 * Only page selection is acted on; the other two pager callbacks are left empty.
 */
public class PhotoPageChangeListener implements ViewPager.f {

    final PhotoViewActivity activity;

    public PhotoPageChangeListener(PhotoViewActivity photoViewActivity) {
        activity = photoViewActivity;
    }

    @Override
    public void a(int i, float f, int j) {
    }

    /**
     * Passes the index straight to the activity's photo-selected handler.
     */
    @Override
    public void a_(int i) {
        PhotoViewActivity.onPhotoSelected(activity, i);
    }

    @Override
    public void b(int i) {
    }
}
