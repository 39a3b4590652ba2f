/*
 * Dialog action that, when fired, reads the stranger at the stored position from the fragment's
 * adapter, opens sub page 3905 for it, then clears the fragment's selection.
 */
package unnamed;

class AcceptFriendCallback implements CustomDialog.ActionListener {
    final FriendRequestListFragment outer;
    final int position;

    AcceptFriendCallback(FriendRequestListFragment friendRequestListFragment, int position) {
        this.outer = friendRequestListFragment;
        this.position = position;
    }

    @Override
    public void onAction() {
        this.outer.requestAddFriend(this.outer.adapter.getItem(this.position));
        this.outer.clearSelection();
    }
}
