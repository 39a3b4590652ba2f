/*
 * Confirm-dialog callback that exits the app through the held activity when the user confirms;
 * declining does nothing, and the dialog flag is ignored either way.
 */
package unnamed;

import app.velritia.cn.activity.NGBaseFragmentActivity;

public class BaseActivityCallback implements ConfirmDialog2.ConfirmCallback {

    final NGBaseFragmentActivity activity;


    public BaseActivityCallback(NGBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(boolean dontShowAgain) {
        NGBaseFragmentActivity.triggerExitApp(activity);
    }

    @Override
    public void onNegative(boolean dontShowAgain) {
    }
}
