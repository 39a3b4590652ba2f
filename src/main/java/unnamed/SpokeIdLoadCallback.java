/*
 * Once GuildManager supplies the guild id, stores it in the fragment's selectedId and sends a
 * spokesman list request for that guild, with the fragment as listener for the reply.
 */
package unnamed;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

class SpokeIdLoadCallback implements GuildManager.GuildIdCallback {
    private final GuildMemberPickFragment fragment;

    SpokeIdLoadCallback(GuildMemberPickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGuildId(long guildId) {
        fragment.selectedId = guildId;
        Request request = ApiRequestFactory.createListSpokesmanRequest(guildId);
        fragment.app.getRequestManager().execute(request, fragment);
    }
}
