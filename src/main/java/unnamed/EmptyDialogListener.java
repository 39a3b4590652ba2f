/*
 * No-op dialog action listener, used as the dismiss button action of the gift-failure dialog.
 */
package unnamed;

class EmptyDialogListener implements CustomDialog.ActionListener {
    final MemberPickController owner;

    EmptyDialogListener(MemberPickController owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
    }
}
