/*
 * Dialog action that starts the guild rename request on the given fragment when the user chooses
 * it.
 */
package unnamed;

class ConfirmDialogCallback implements CustomDialog.ActionListener {

    final RenameGuildFragment fragment;

    ConfirmDialogCallback(RenameGuildFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.submitRename();
    }
}
