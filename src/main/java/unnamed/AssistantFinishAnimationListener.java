/*
 * Animation listener that finishes the stored assistant activity once its animation ends; start
 * and repeat events are ignored, so finishing waits until the animation completes.
 */
package unnamed;

import android.view.animation.Animation;

import app.velritia.cn.activity.AssistantActivity;

public class AssistantFinishAnimationListener implements Animation.AnimationListener {
    final AssistantActivity activity;

    public AssistantFinishAnimationListener(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
