/*
 * When the notifier reports success, sets the viewed member's roleType to 2, then posts a
 * member-list change with no payload followed by a member-info change carrying the member's ucid;
 * failure changes nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class SetDeputyRoleCallback implements GroupNotifier.Callback {
    final GuildMemberCardFragment.MemberActionHandler outer;

    SetDeputyRoleCallback(GuildMemberCardFragment.MemberActionHandler handler) {
        this.outer = handler;
    }

    @Override
    public void onSuccess() {
        this.outer.owner.memberInfo.roleType = 2;
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GROUP_MEMBER_LIST_CHANGED, null);
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, Long.valueOf(this.outer.owner.ucid));
    }

    @Override
    public void onFailure() {
    }
}
