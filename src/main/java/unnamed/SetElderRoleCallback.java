/*
 * When the notifier reports success, sets the viewed member's roleType to 3 and posts a
 * member-list change with no payload, then a member-info change with the member's ucid; a failure
 * changes nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class SetElderRoleCallback implements GroupNotifier.Callback {
    final GuildMemberCardFragment.MemberActionHandler outer;

    SetElderRoleCallback(GuildMemberCardFragment.MemberActionHandler handler) {
        this.outer = handler;
    }

    @Override
    public void onSuccess() {
        this.outer.owner.memberInfo.roleType = 3;
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GROUP_MEMBER_LIST_CHANGED, null);
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, Long.valueOf(this.outer.owner.ucid));
    }

    @Override
    public void onFailure() {
    }
}
