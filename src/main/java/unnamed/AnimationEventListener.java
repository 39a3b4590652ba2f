package unnamed;

import android.view.animation.Animation;

/**
 * Same three callbacks as Animation.AnimationListener, each with an extra isForward flag supplied
 * by whoever fires the event.
 */
public interface AnimationEventListener {
    /**
     * @param animation
     *            the Aninmation object that is being used.
     * @see android.view.animation.Animation.AnimationListener#onAnimationStart(Animation)
     */
    void onAnimationStart(Animation animation, boolean isForward);

    /**
     * @param animation
     *            the Aninmation object that is being used.
     * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(Animation)
     */
    void onAnimationEnd(Animation animation, boolean isForward);

    /**
     * @param animation
     *            the Aninmation object that is being used.
     * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(Animation)
     */
    void onAnimationRepeat(Animation animation, boolean isForward);

    void reSet();
}
