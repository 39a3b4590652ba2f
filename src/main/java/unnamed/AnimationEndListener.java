package unnamed;

/**
 * Told how a view animation (such as ViewHelper.expandView/collapseView) goes.
 */
public interface AnimationEndListener {
    void onAnimationStart();

    void onAnimationProgress(int progress);

    void onAnimationEnd();
}
