/*
 * When the guild id arrives, stores it in the fragment's selectedId, then requests the exhibit
 * member list by the fragment's moduleId rather than by the guild id; the fragment receives the
 * reply.
 */
package unnamed;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

class StarIdLoadCallback implements GuildManager.GuildIdCallback {
    private final GuildMemberPickFragment fragment;

    StarIdLoadCallback(GuildMemberPickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGuildId(long guildId) {
        fragment.selectedId = guildId;
        Request request = ApiRequestFactory.createListExhibitMemberRequest(fragment.moduleId);
        fragment.app.getRequestManager().execute(request, fragment);
    }
}
