/*
 * Reacts to a photo rearrangement by logging a stat and calling handlePhotosArranged on the
 * activity; the order and position arguments are ignored.
 */
package unnamed;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class PhotoArrangeListener implements ArrangeCallback {
    final UserInfoEditActivity activity;

    public PhotoArrangeListener( final UserInfoEditActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onPhotoArrange( int order, int position ) {
        StatManager.getInstance().addStatWithAllValues("btn_photoarrange", "bjzl_xxz", "", "");
        UserInfoEditActivity.handlePhotosArranged(activity);
    }
}
