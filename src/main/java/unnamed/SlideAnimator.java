/*
 * Slides an ImageView sideways by nine tenths of its width, using a queue of animations played one
 * at a time. setShown builds the queue for a direction and starts it only while the state is
 * DEFAULT, then moves the state to ISSHOW. SlideAnimationListener calls playNext as each animation
 * ends. reset returns the state to DEFAULT, rewinds the index and notifies the callback.
 */
package unnamed;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;

public class SlideAnimator
{
    private ArrayList<Animation> animations;
    private AnimationState state;
    boolean isShown;
    int animIndex;
    private ImageView target;
    Animation.AnimationListener animationListener;
    AnimationEventListener callback;
    
    public SlideAnimator(final ImageView target, final AnimationEventListener callback) {
        this.isShown = false;
        this.animIndex = 0;
        this.animationListener = new SlideAnimationListener(this);
        this.target = target;
        this.callback = callback;
        this.state = AnimationState.DEFAULT;
    }
    
    public void buildAnimations(final boolean toRight) {
        this.animations = new ArrayList<Animation>();
        float direction;
        if (toRight) {
            direction = 1.0f;
        }
        else {
            direction = -1.0f;
        }
        // Width is read when the animations are built, so a view that is not laid out yet gives 0
        // and no movement.
        final float width = this.target.getWidth();
        final AnimationSet set = new AnimationSet(true);
        set.setFillEnabled(true);
        set.setFillAfter(true);
        set.setFillBefore(true);
        // Moves from 0 to nine tenths of the width, signed by the direction, over 50 ms, and stays
        // there because of fill after. A 200 px wide view ends at 180 toward the right and at -180
        // toward the left.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, direction * width / 10.0f * 9.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(50L);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(this.animationListener);
        set.addAnimation(translateAnimation);
        this.animations.add(set);
    }
    
    public void setShown(final boolean isShown) {
        // Ignored while the state is ISSHOW, so a second call during a slide has no effect until
        // reset.
        if (this.state == AnimationState.DEFAULT) {
            // The same direction reuses the built queue and builds one only if none exists.
            if (this.isShown == isShown) {
                if (this.animations == null) {
                    this.buildAnimations(isShown);
                }
            }
            else {
                this.isShown = isShown;
                this.animations = null;
                this.buildAnimations(isShown);
            }
            this.state = AnimationState.ISSHOW;
            this.playNext();
        }
    }
    
    public void playNext() {
        // animIndex is not rewound here. With one animation, the call after it ends finds the
        // index past the end and does nothing, and the state stays ISSHOW until reset.
        if (this.state == AnimationState.ISSHOW && this.animations != null && this.animations.size() > this.animIndex && this.target != null) {
            final Animation animation = this.animations.get(this.animIndex);
            this.target.startAnimation(animation);
            ++this.animIndex;
        }
        else if (this.animations == null || this.target == null) {
            this.reset();
        }
    }
    
    public void reset() {
        // Only an active slide is cleared and rewound to index 0.
        if (this.target != null && this.state == AnimationState.ISSHOW) {
            this.state = AnimationState.DEFAULT;
            this.target.clearAnimation();
            this.animIndex = 0;
        }
        // The callback is notified on every reset, even when nothing was playing.
        if (this.callback != null) {
            this.callback.reSet();
        }
    }
    
    enum AnimationState
    {
        DEFAULT, 
        ISSHOW;
    }
}
