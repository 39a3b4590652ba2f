/*
 * Confirm dialog callback for the editor: the negative button saves the user info, and the
 * positive button finishes editing without saving here.
 */
package unnamed;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class ReverseStateListener implements ConfirmDialog2.ConfirmCallback {

    final UserInfoEditActivity activity;

    public ReverseStateListener( UserInfoEditActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onNegative( boolean isCheckBoxChecked ) {
        UserInfoEditActivity.saveUserInfo(activity);
    }

    @Override
    public void onPositive( boolean isCheckBoxChecked ) {
        UserInfoEditActivity.finishEditing(activity);
    }
}
