/*
 * Continues loadGroupInfo for guild groups once GuildManager returns a guild id. A positive id
 * triggers the combined group and member info request, and its result goes to
 * GroupInfoRequestCallback.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class GuildIdCallback3 implements GuildManager.GuildIdCallback {
    final GroupInfoFragment page;

    GuildIdCallback3(GroupInfoFragment groupInfoFragment) {
        page = groupInfoFragment;
    }

    @Override
    public void onGuildId(long guildId) {
        // The id is stored before the check, so a zero or negative value also overwrites
        // page.guildId.
        page.guildId = guildId;

        if (guildId > 0) {
            long userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            BrivoViaClientApplication
                    .getAppInstance()
                    .getRequestManager()
                    .execute(ApiRequestFactory.createGroupMemberCombine40004Request(userId, page.groupId, guildId, page.type),
                            new GroupInfoRequestCallback(this));
        } else {
            // Without a guild id, the loading view is hidden with retry bound.
            ViewHelper.setLoadingVisible(page.reloadView, false);
            ViewHelper.bindRetryView(page.reloadView, page);
        }
    }
}
