/*
 * Receives guild info from GuildManager and hands total and activated user counts to
 * MemberManageFragment.updateCountText; a failure leaves the count text as it was.
 */
package unnamed;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

class GuildInfoCallback implements GuildManager.GuildInfoCallback {

    final MemberManageFragment owner;

    GuildInfoCallback(MemberManageFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onGuildInfo(GuildInfo guildInfo) {
        owner.updateCountText(guildInfo.totalUsers, guildInfo.activatedUsers);
    }

    @Override
    public void onFailure() {

    }
}
