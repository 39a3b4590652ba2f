package unnamed;

class GuildIdCallback implements GuildManager.GuildIdCallback {
    final GuildMemberCardFragment owner;
    
    GuildIdCallback(GuildMemberCardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGuildId(long guildId) {
        // Stores the fetched id and then requests the card (type 50057) with it. The fragment's
        // onRequestFinished handles the result.
        owner.guildId = guildId;
        owner.app.getRequestManager().execute(ApiRequestFactory.createCombineGroup50057Request(guildId, owner.ucid, 3, owner.groupId), owner);
    }

}
