/*
 * Animation listener that shows or tears down the assistant panel: with visible true the panel's
 * root view is shown as the animation starts; with false, at the end the panel is hidden, its web
 * view released, its root removed from the container and the panel reference cleared.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import app.velritia.cn.activity.AssistantActivity;

public class AssistantVisibilityAnimationListener implements Animation.AnimationListener {
    final AssistantActivity activity;
    final boolean visible;

    public AssistantVisibilityAnimationListener(AssistantActivity activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.visible) {
            AssistantActivity.getPanel(this.activity).getRootView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.visible) {
            AssistantActivity.getPanel(this.activity).getRootView().setVisibility(View.GONE);
            AssistantActivity.getPanel(this.activity).releaseWebView();
            AssistantActivity.getPanelContainer(this.activity).removeView(AssistantActivity.getPanel(this.activity).getRootView());
            // Clearing the panel must come last, because each earlier step reads it through
            // getPanel.
            AssistantActivity.setPanel(this.activity, null);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
