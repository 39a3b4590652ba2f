/*
 * Click handler for the highlighted part of the empty-list tips; any click navigates to
 * destination 2052 with no arguments.
 */
package unnamed;

class GiftSpanClickListener implements ClickableTextSpan.ClickListener {
    private final GuildGiftFragment fragment;

    GiftSpanClickListener(GuildGiftFragment guildGiftFragment) {
        fragment = guildGiftFragment;
    }

    @Override
    public void onClick(String value) {
    	Navigator.navigate(2052, null);
    }
}
