/*
 * Supplies the guild id that loadMembers lacked. A positive id is stored, and the first member
 * page for page.groupInfo.groupId is requested through sendRequest. Otherwise the loading view is
 * hidden and becomes a retry button.
 */
package unnamed;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

class GuildIdFallbackCallback2 implements GuildManager.GuildIdCallback {
    final GroupInfoFragment page;

    GuildIdFallbackCallback2(GroupInfoFragment groupInfoFragment) {
        page = groupInfoFragment;
    }

    @Override
    public void onGuildId(long guildId) {
        if (guildId > 0) {
            page.guildId = guildId;
            Request request = ApiRequestFactory.createGuildGroupMemberListRequest(page.guildId,
                    page.groupInfo.groupId, 0, page.pageSize);
            page.sendRequest(request);
        } else {
            ViewHelper.setLoadingVisible(page.reloadView, false);
            ViewHelper.bindRetryView(page.reloadView, page);
        }

    }
}
