/*
 * Runs once the guild id is known. It sends the set request for the fragment's member with true
 * and the enabled privilege ids, and reports back to the fragment.
 */
package unnamed;

import java.util.List;

/**
 * 权限保存的回调操作
 */
class PrivilegeSaveCallback implements GuildManager.GuildIdCallback {
    final PrivilegeSettingFragment owner;
    final List ucids;

    PrivilegeSaveCallback(PrivilegeSettingFragment owner, List enabledPrivilegeIds) {
        this.owner = owner;
        this.ucids = enabledPrivilegeIds;
    }

    @Override
    public void onGuildId(long guildId) {
        owner.app.getRequestManager().execute(ApiRequestFactory.createSetVicePresidentRequest(guildId, owner.ucid, true, ucids), owner);
    }
}
