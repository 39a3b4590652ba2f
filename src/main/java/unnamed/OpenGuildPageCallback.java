package unnamed;

/**
 * Dialog button listener that opens the guild home page.
 */
class OpenGuildPageCallback implements AlertDialogBuilder.ConfirmDialogListener {
    final GuildJoinSettingFragment fragment;

    OpenGuildPageCallback(GuildJoinSettingFragment fragment2) {
        this.fragment = fragment2;
    }
    @Override
    public void onAction() {
        fragment.openGuildHomePage();
    }
}
