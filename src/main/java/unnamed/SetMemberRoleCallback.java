/*
 * When the notifier reports success, sets the viewed member's roleType to 4 and posts one
 * member-info change with the ucid as payload; no list event is posted and failure is ignored.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class SetMemberRoleCallback implements GroupNotifier.Callback {
    final GuildMemberCardFragment.MemberActionHandler outer;

    SetMemberRoleCallback(GuildMemberCardFragment.MemberActionHandler handler) {
        this.outer = handler;
    }

    @Override
    public void onSuccess() {
        this.outer.owner.memberInfo.roleType = 4;
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, Long.valueOf(this.outer.owner.ucid));
    }

    @Override
    public void onFailure() {
    }
}
