package unnamed;

import android.view.View;

import app.velritia.cn.biz.homepage.pages.PhotoViewActivity;

/**
 * Every tap, whatever its coordinates, goes to the owning activity.
 */
public class PhotoTapListener implements aqv.d {

    final PhotoViewActivity.PhotoPagerAdapter holder;

    public PhotoTapListener(PhotoViewActivity.PhotoPagerAdapter adapter) {
        holder = adapter;
    }

    @Override
    public void a(View view, float f, float f1) {
        PhotoViewActivity.onPhotoTapped(holder.activity);
    }
}
