/*
 * Click handler that records the enter stat and moves from the user guide to the main screen. It
 * acts only before the first jump and when a cached splash exists or skipping it is allowed.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.activity.UserGuideActivity;

public class GuideEnterClickListener implements View.OnClickListener {
    final UserGuideActivity activity;

    public GuideEnterClickListener(UserGuideActivity userGuideActivity) {
        this.activity = userGuideActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (!UserGuideActivity.isJumpedToMain(this.activity) && (UserGuideActivity.hasCachedSplash(this.activity) || UserGuideActivity.canSkipSplash(this.activity))) {
            StatManager.getInstance().addStatWithAllValues("btn_enterninegame", "yhyd_all", "", "");
            UserGuideActivity.invokeJumpToMain(this.activity, null, true);
        }
    }
}
