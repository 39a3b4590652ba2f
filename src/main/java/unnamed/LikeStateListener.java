/*
 * Switches the owner's like button to the selected icon when the task finishes; start and cancel
 * do nothing.
 */
package unnamed;

class LikeStateListener implements Task.Listener {
    final OtherHomePageFragment owner;

    LikeStateListener(OtherHomePageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(Task task) {
    }

    @Override
    public void onFinish(Task task) {
        owner.likeButton.setImageResource(R.drawable.gh_header_icon_zan_touch_seleted);
    }

    @Override
    public void onCancel(Task task) {
    }
}
