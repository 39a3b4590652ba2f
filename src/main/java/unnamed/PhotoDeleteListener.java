/*
 * Confirm callback that deletes the photo currently shown in the viewer. The negative button does
 * the work and the positive button does nothing.
 */
package unnamed;

import app.velritia.cn.biz.homepage.pages.PhotoViewActivity;

public class PhotoDeleteListener implements ConfirmDialog2.ConfirmCallback {

    final PhotoViewActivity activity;

    public PhotoDeleteListener(PhotoViewActivity photoViewActivity) {
        activity = photoViewActivity;
    }

    @Override
    public void onNegative(boolean isCheckBoxChecked) {
        // Removes the photo on the current page and refreshes the pager
        PhotoViewActivity.getPhotoInfo(activity).userPhotoList.remove(PhotoViewActivity.getViewPager(activity).getCurrentItem());
        PhotoViewActivity.getPhotoAdapter(activity).notifyDataSetChanged();
        // The removed photo's slot now holds a different photo, so selection is announced again
        // for whatever index the pager now reports.
        PhotoViewActivity.onPhotoSelected(activity, PhotoViewActivity.getViewPager(activity).getCurrentItem());
        PhotoViewActivity.setPhotosChanged(activity, true);
    }

    @Override
    public void onPositive(boolean isCheckBoxChecked) {
    }
}
