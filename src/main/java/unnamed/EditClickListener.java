/*
 * Click listener that passes any click on its view to UserInfoEditActivity.handleEditClick for the
 * activity it was built with.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class EditClickListener implements View.OnClickListener {
    final UserInfoEditActivity activity;

    public EditClickListener( final UserInfoEditActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick( View view ) {
        UserInfoEditActivity.handleEditClick(activity);
    }
}
