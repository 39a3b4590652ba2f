/*
 * Dialog action that does nothing, so the error dialog's button only informs.
 */
package unnamed;

class EmptyOkCallback implements CustomDialog.ActionListener {
    final GuildJoinSettingFragment fragment;

    EmptyOkCallback(GuildJoinSettingFragment guildJoinSettingFragment) {
        this.fragment = guildJoinSettingFragment;
    }
    @Override
    public void onAction() {
        // NO OP
    }
}
