/*
 * Animation listener that acts only at the end of the animation: it hides the splash view and
 * bottom container, records a stat, then shows the guide images.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import app.velritia.cn.activity.UserGuideActivity;

public class GuideHideAnimationListener implements Animation.AnimationListener {

    final UserGuideActivity activity;

    public GuideHideAnimationListener(UserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE also frees the layout space of both views before the guide
        // images appear.
        UserGuideActivity.getSplashView(activity).setVisibility(View.GONE);
        UserGuideActivity.getBottomContainer(activity).setVisibility(View.GONE);
        StatManager.getInstance().addStatWithAllValues(
            "btn_userguideshow", "yhyd_all", "", ""
        );
        // 显示引导页内容
        UserGuideActivity.invokeShowGuideImages(activity);
    }
}
