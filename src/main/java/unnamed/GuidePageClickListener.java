/*
 * Click listener for guide pages: the clicked view's tag must be its SplashItem, which is passed
 * to the activity's splash-click handler.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.activity.UserGuideActivity;

public class GuidePageClickListener implements View.OnClickListener {

    final UserGuideActivity activity;

    public GuidePageClickListener(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SplashItem splash = (SplashItem) v.getTag();
        UserGuideActivity.invokeSplashClick(activity, splash);
    }
}
