/*
 * Routes gallery taps for ImageGalleryFragment. A tap closes the gallery through goBack, and a
 * long press offers to save the tapped image URL.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.base.ui.pageScalableGalleryView.PageScalableGalleryView;

class GalleryItemListener implements PageScalableGalleryView.ItemClickListener {
    final ImageGalleryFragment fragment;
    GalleryItemListener(ImageGalleryFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onItemClick(View view, int index, String url) {
        fragment.goBack();

    }

    @Override
    public boolean onItemLongClick(View view, int index, String url) {
        ViewHelper.showSaveImageDialog(
                fragment.getBaseActivity(), url);
        // Returning true marks the long press as handled.
        return true;
    }
}
