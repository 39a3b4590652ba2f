/*
 * On receiving a guild id, requests that guild's target list and routes the answer to a handler
 * bound to the same fragment.
 */
package unnamed;

class TargetListCallback implements GuildManager.GuildIdCallback {
    final TrumpetSelectFragment owner;

    TargetListCallback(TrumpetSelectFragment trumpetSelectFragment) {
        owner = trumpetSelectFragment;
    }

    @Override
    public void onGuildId(long guildId) {
        TrumpetRequestManager.getInstance().loadTargetList(guildId, new TargetListResponse(this));
    }
}
