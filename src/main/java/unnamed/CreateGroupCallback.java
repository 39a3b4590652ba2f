/*
 * Once GuildManager supplies the guild id, builds a create-group request from the name, game logo,
 * game id and member id stored on the fragment, and runs it with the fragment as listener.
 */
package unnamed;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

class CreateGroupCallback implements GuildManager.GuildIdCallback {

    final GroupCreateFragment fragment;

    @Override
    public void onGuildId(long guildId) {

        // These fields are read at callback time, so they hold whatever the form last set.
        Request request = ApiRequestFactory.createCreateGroupRequest(
                fragment.groupName, fragment.gameLogoUrl, guildId,
                fragment.gameId, fragment.memberUcId);
        fragment.app.getRequestManager().execute(request, fragment);

    }

    CreateGroupCallback(GroupCreateFragment fragment) {
        this.fragment = fragment;
    }
}
