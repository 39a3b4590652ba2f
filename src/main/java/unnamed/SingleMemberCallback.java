/*
 * Confirm callback for the transfer dialog. The negative choice sends the request from
 * createDeleteMembersRequest for this one member, wrapped in a one-element list, together with the
 * dialog's checkbox state. The positive choice does nothing, and the handler receives the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** 确认移除单个成员的回调监听器 */
class SingleMemberCallback implements ConfirmDialog2.ConfirmCallback {
    final GuildMemberActionHandler handler;
    final long ucid;

    SingleMemberCallback(GuildMemberActionHandler owner, long memberId) {
        this.handler = owner;
        this.ucid = memberId;
    }

    @Override
    public void onNegative(boolean checkboxChecked) {
        List<Long> memberIds = new ArrayList<Long>(1);
        memberIds.add(ucid);
        handler.app.getRequestManager().execute(ApiRequestFactory.createDeleteMembersRequest(handler.guildId, memberIds, checkboxChecked),
                handler);
    }

    @Override
    public void onPositive(boolean checkboxChecked) {
    }
}
