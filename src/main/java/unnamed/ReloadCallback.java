/*
 * Dialog action listener that holds the fragment; its action does nothing.
 */
package unnamed;

class ReloadCallback implements CustomDialog.ActionListener {
    final GuildMemberCardFragment owner;

    ReloadCallback(GuildMemberCardFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onAction() {
    }
}
