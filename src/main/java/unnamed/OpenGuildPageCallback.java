package unnamed;

/**
 * Dialog button listener that opens the guild home page.
 */
class OpenGuildPageCallback implements CustomDialog.ActionListener {
    final GuildJoinSettingFragment fragment;

    OpenGuildPageCallback(GuildJoinSettingFragment fragment2) {
        this.fragment = fragment2;
    }
    @Override
    public void onAction() {
        fragment.openGuildHomePage();
    }
}
