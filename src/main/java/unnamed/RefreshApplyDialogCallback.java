/*
 * Dialog action that opens the reason input dialog, chaining the apply-link confirmation into the
 * reason prompt.
 */
package unnamed;

class RefreshApplyDialogCallback implements CustomDialog.ActionListener{
    final GuildJoinSettingFragment fragment;

    RefreshApplyDialogCallback(GuildJoinSettingFragment guildJoinSettingFragment) {
        this.fragment = guildJoinSettingFragment;
    }
    @Override
    public void onAction() {
        fragment.showTextInputDialog();
    }
}
