package unnamed;

/**
 * Opens the user's guild business card (menu MY_GUILD_BUSINESS_CARD).
 */
public interface OpenHandler {
    void showGuildBusinessCard();
}
