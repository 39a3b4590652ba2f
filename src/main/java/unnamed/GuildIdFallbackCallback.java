/*
 * Records the guild id that was fetched, then sends the member-info request, which needs that id.
 */
package unnamed;

class GuildIdFallbackCallback implements GuildManager.GuildIdCallback {
    final GuildMemberCardFragment owner;
    
    GuildIdFallbackCallback(GuildMemberCardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGuildId(long guildId) {
        owner.guildId = guildId;
        owner.requestGuildMemberInfo();
    }
}
