/*
 * Dialog action that does nothing, so the help dialog's button has no effect of its own.
 */
package unnamed;

class EmptyDialogCallback implements CustomDialog.ActionListener {
    final SetGuildPasswordFragment fragment;

    EmptyDialogCallback(SetGuildPasswordFragment guildPasswordFragment) {
        this.fragment = guildPasswordFragment;
    }
    @Override
    public void onAction() {
        // NO OP
    }
}
