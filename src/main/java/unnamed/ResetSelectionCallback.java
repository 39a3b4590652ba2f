/*
 * Dialog confirm listener that only resets the list fragment's selected position to -1 through
 * clearSelection.
 */
package unnamed;

class ResetSelectionCallback implements CustomDialog.ConfirmListener {
    final FriendRequestListFragment outer;

    ResetSelectionCallback(FriendRequestListFragment friendRequestListFragment) {
        this.outer = friendRequestListFragment;
    }

    @Override
    public void onConfirm() {
        this.outer.clearSelection();
    }
}
