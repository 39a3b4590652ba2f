/*
 * Handles the delete-confirm dialog built by FavoriteFragment.showDeleteConfirm: the positive
 * button does nothing and the negative one performs the deletion.
 */
package unnamed;

import unnamed.Message3.MessageType;

class DeleteConfirmListener implements ConfirmDialog2.ConfirmCallback
{
    final FavoriteFragment fragment;
    
    DeleteConfirmListener(final FavoriteFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onPositive(final boolean checked) {
    }
    
    @Override
    public void onNegative(final boolean checked) {
        // Recorded before deleteChecked, because deleteChecked resets checkedCount to 0.
        StatManager.getInstance().incrementCount("btn_delete`gd_sc_sq`" + this.fragment.checkedCount + "`");
        this.fragment.deleteChecked();
        // Sends FAVORITE_BOOKMARK_EDIT_DONE after deleting, as the edit bar's back button also
        // does.
        this.fragment.messagePump.send(MessageType.FAVORITE_BOOKMARK_EDIT_DONE, null, 3);
    }
}
