/*
 * Skip-button listener that records stats for the current guide page and then jumps to the main
 * screen.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.activity.UserGuideActivity;

public class GuideSkipClickListener implements View.OnClickListener {

    final UserGuideActivity activity;

    public GuideSkipClickListener(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View source) {
        // Without page views or pager the click is ignored entirely, and the jump to main does not
        // happen either.
        if (UserGuideActivity.getPageViews(activity) == null || UserGuideActivity.getViewPager(activity) == null) {
            return;
        }

        // Errors while sending stats, such as a bad index or a tag of the wrong type, are
        // swallowed so the jump below still runs.
        try {
            SplashItem splash = (SplashItem) ((View) UserGuideActivity.getPageViews(activity).get(UserGuideActivity.getViewPager(activity).getCurrentItem())).getTag();
            if (splash != null) {
                StatManager.getInstance().addStatWithAllValues("btn_skip", "sp_" + splash.code, "", "");
            }
            // This second stat is sent only with a cached splash and before the jump to main has
            // happened.
            if (UserGuideActivity.hasCachedSplash(activity) && !UserGuideActivity.isJumpedToMain(activity)) {
                // Pages are reported counting from 1: on index 0 the label is yhyd_1.
                StatManager.getInstance().addStatWithAllValues("btn_userguideskip", "yhyd_" + (UserGuideActivity.getViewPager(activity).getCurrentItem() + 1), "", "");
            }
        } catch (Exception e) {
        }

        UserGuideActivity.invokeJumpToMain(activity, null, true);
    }
}
