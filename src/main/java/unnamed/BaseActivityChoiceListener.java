/*
 * Exit-confirmation callback: confirming exits through the held activity, sometimes stopping
 * downloads first, while declining does nothing.
 */
package unnamed;

import app.velritia.cn.activity.NGBaseFragmentActivity;

public class BaseActivityChoiceListener implements ConfirmDialog2.ConfirmCallback {

    final NGBaseFragmentActivity activity;


    public BaseActivityChoiceListener(NGBaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(boolean dontShowAgain) {
        // Downloads stop only when the flag is false; with true they keep running, yet the app
        // still exits.
        if (!dontShowAgain) {
            DownloadTaskHelper.stopDownloadsWithOptions(true, false);
        }
        NGBaseFragmentActivity.triggerExitApp(activity);
    }

    @Override
    public void onNegative(boolean dontShowAgain) {
    }
}
