/*
 * Handles the rule dialog's negative button by passing the guild_gift_rule_content_link_2 string,
 * read through the fragment's app, to JsonUtils.copyText.
 */
package unnamed;

/**需要你知道规则了*/
class ConfirmDialogListener implements CustomDialog.ActionListener {
    private final GuildGiftFragment fragment;

    ConfirmDialogListener(GuildGiftFragment guildGiftFragment) {
        fragment = guildGiftFragment;
    }

    @Override
    public void onAction() {
    	JsonUtils.copyText(fragment.app.getString(R.string.guild_gift_rule_content_link_2));
    }
}
