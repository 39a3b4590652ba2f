package unnamed;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

/**
 * Adapts a guild-info result into a guild-id result for GuildManager.fetchGuildId; a null callback
 * is allowed and simply ignored.
 */
class GuildIdCallbackAdapter implements GuildManager.GuildInfoCallback {

    final GuildManager manager;
    final GuildManager.GuildIdCallback callback;

    GuildIdCallbackAdapter(GuildManager manager, GuildManager.GuildIdCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        // On failure it still answers, with the manager's cached guildId, which stays -1 unless a
        // lookup has set it.
        if (callback != null)
            callback.onGuildId(manager.guildId);
    }

    @Override
    public void onGuildInfo(GuildInfo info) {
        if (callback != null) {
            callback.onGuildId(info.guildID);
        }
    }
}
