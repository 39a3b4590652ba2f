/*
 * Dialog action for the approval list's error dialog; it reloads the list through refreshView.
 */
package unnamed;

class ReloadOnConfirmListener implements CustomDialog.ActionListener {
    final GuildJoinApproveFragment fragment;

    ReloadOnConfirmListener(GuildJoinApproveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.refreshView();
    }
}
