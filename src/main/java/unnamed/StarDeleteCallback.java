/*
 * Answers the star removal dialog for one grid position: the negative choice makes the fragment
 * send the removal request, while the positive choice only clears the fragment's selected
 * position.
 */
package unnamed;

class StarDeleteCallback implements ConfirmDialog2.ConfirmCallback {
    private final GuildMemberPickFragment fragment;
    private final int position;

    StarDeleteCallback(GuildMemberPickFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onNegative(boolean isManuallyDismiss) {
        fragment.deleteStar(position);
        fragment.setAllChecked(fragment.isAllChecked());
    }

    @Override
    public void onPositive(boolean isManuallyDismiss) {
        fragment.resetSelectedPosition();
    }
}
