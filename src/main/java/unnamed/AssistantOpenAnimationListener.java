/*
 * Animation listener that, when the opening animation ends, reads the game package from the launch
 * intent, stores it on the activity and reloads the assistant content.
 */
package unnamed;

import android.content.Intent;
import android.view.animation.Animation;

import app.velritia.cn.activity.AssistantActivity;

public class AssistantOpenAnimationListener implements Animation.AnimationListener {
    final AssistantActivity activity;

    public AssistantOpenAnimationListener(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intent intent = this.activity.getIntent();
        if (intent != null) {
            AssistantActivity.setGamePackageName(this.activity, intent.getStringExtra("pkgName"));
            // Once the extra is removed, a later end event on the same intent reads null from
            // getStringExtra and stores null as the package name.
            intent.removeExtra("pkgName");
            AssistantActivity.reloadContent(this.activity);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
