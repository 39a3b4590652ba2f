/*
 * Runnable that sends the user guide to the main screen through invokeGoToMain, with a null first
 * argument and false.
 */
package unnamed;

import app.velritia.cn.activity.UserGuideActivity;

public class HideGuideTask implements Runnable {

    final UserGuideActivity activity;

    public HideGuideTask(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserGuideActivity.invokeGoToMain(activity, null, false);
    }
}
