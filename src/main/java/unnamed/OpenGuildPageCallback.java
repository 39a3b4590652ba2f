/*
 * Dialog action that opens the guild home page through the fragment, used by the dialog shown
 * after request type 50037 succeeds.
 */
package unnamed;

class OpenGuildPageCallback implements CustomDialog.ActionListener {
    final GuildJoinSettingFragment fragment;

    OpenGuildPageCallback(GuildJoinSettingFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onAction() {
        fragment.openGuildHomePage();
    }
}
