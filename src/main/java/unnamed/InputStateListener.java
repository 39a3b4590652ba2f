/*
 * Confirm dialog callback for the user info editor: the negative button finishes editing, and the
 * positive button does nothing.
 */
package unnamed;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class InputStateListener implements ConfirmDialog2.ConfirmCallback {
    final UserInfoEditActivity activity;

    public InputStateListener( UserInfoEditActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onNegative( boolean isCheckBoxChecked ) {
        UserInfoEditActivity.finishEditing(activity);
    }

    @Override
    public void onPositive( boolean isCheckBoxChecked ) {}
}
