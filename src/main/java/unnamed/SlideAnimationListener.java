/*
 * Passes the slide animation's start, repeat and end events to SlideAnimator's callback along with
 * the animator's current shown flag. When an animation ends, it also asks the animator to play the
 * next one.
 */
package unnamed;

import android.view.animation.Animation;

class SlideAnimationListener implements Animation.AnimationListener
{
    final SlideAnimator animator;
    
    SlideAnimationListener(final SlideAnimator animator) {
        this.animator = animator;
    }
    
    @Override
    public void onAnimationEnd(final Animation animation) {
        // playNext runs before the callback, so any next animation has already started when the
        // callback gets onAnimationEnd.
        this.animator.playNext();
        if (this.animator.callback != null) {
            this.animator.callback.onAnimationEnd(animation, this.animator.isShown);
        }
    }
    
    @Override
    public void onAnimationRepeat(final Animation animation) {
        if (this.animator.callback != null) {
            this.animator.callback.onAnimationRepeat(animation, this.animator.isShown);
        }
    }
    
    @Override
    public void onAnimationStart(final Animation animation) {
        if (this.animator.callback != null) {
            this.animator.callback.onAnimationStart(animation, this.animator.isShown);
        }
    }
}
