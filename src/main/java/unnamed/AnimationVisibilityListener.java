/*
 * Animation listener that, when an animation ends, applies the view's pending target visibility to
 * its content view and starts the view's stored animation.
 */
package unnamed;

import android.view.animation.Animation;

class AnimationVisibilityListener implements Animation.AnimationListener
{
    final AnimatedView view;

    AnimationVisibilityListener(AnimatedView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Acts only while the content view's visibility still differs from the target, so a view
        // that has settled starts no further animation.
        if (this.view.targetVisibility != this.view.contentView.getVisibility())
        {
            this.view.contentView.setVisibility(this.view.targetVisibility);
            this.view.contentView.startAnimation(this.view.animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
