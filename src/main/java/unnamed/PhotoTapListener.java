/*
 * Tap listener for a photo page that reaches the activity through the pager adapter and calls
 * onPhotoTapped, ignoring where on the photo the tap landed.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.homepage.pages.PhotoViewActivity;
import app.velritia.cn.biz.homepage.widget.photoview.PhotoView;

public class PhotoTapListener implements PhotoView.OnPhotoTapListener {

    final PhotoViewActivity.PhotoPagerAdapter adapter;

    public PhotoTapListener(PhotoViewActivity.PhotoPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        PhotoViewActivity.onPhotoTapped(adapter.activity);
    }
}
