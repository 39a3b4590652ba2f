/*
 * Receives guild info from GuildManager, stores it on the fragment and shows the matching
 * join-permission label; a failure is ignored, leaving the info from the fragment's extras in
 * place.
 */
package unnamed;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

class GuildInfoLoadCallback4 implements GuildManager.GuildInfoCallback {
    final GuildJoinSettingFragment fragment;

    GuildInfoLoadCallback4(GuildJoinSettingFragment guildJoinSettingFragment) {
        this.fragment = guildJoinSettingFragment;
    }
    @Override
    public void onGuildInfo(GuildInfo guildInfo) {
        fragment.guildInfo = guildInfo;
        fragment.showPermissionLabel(fragment.guildInfo.joinPermisson);
    }
    @Override
    public void onFailure() {
    }
}
