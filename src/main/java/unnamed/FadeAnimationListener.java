/*
 * Task listener that acts only when its task ends, so a cancelled task leaves likeEffect's alpha
 * and offset where they stood.
 */
package unnamed;

/**
 * Restores the effect view's alpha and offset.
 */
class FadeAnimationListener implements Task.TaskListener {

    final OtherHomePageFragment owner;

    FadeAnimationListener(OtherHomePageFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onTaskStart(Task task) {
    }

    @Override
    public void onTaskEnd(Task task) {
        ViewOffsetHelper.setAlpha(owner.likeEffect, 1F);
        ViewOffsetHelper.setTranslationY(owner.likeEffect, JsonUtils2.dpToPx(owner.app, 0.0F));
    }

    @Override
    public void onTaskCancel(Task task) {
    }
}
