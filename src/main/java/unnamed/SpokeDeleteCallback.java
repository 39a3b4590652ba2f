/*
 * Answers the spoke removal dialog for one grid position: the negative choice makes the fragment
 * send the removal request, while the positive choice only clears the fragment's selected
 * position.
 */
package unnamed;

class SpokeDeleteCallback implements ConfirmDialog2.ConfirmCallback {
    private final GuildMemberPickFragment fragment;
    private final int position;

    SpokeDeleteCallback(GuildMemberPickFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onNegative(boolean isManuallyDismiss) {
        fragment.deleteSpoke(position);
        fragment.setAllChecked(fragment.isAllChecked());
    }

    @Override
    public void onPositive(boolean isManuallyDismiss) {
        fragment.resetSelectedPosition();
    }
}
