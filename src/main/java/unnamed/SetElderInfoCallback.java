/*
 * When the notifier reports success, sets the viewed member's roleType to 3 and posts only a
 * member-info change carrying the ucid, unlike SetElderRoleCallback, which also posts a list
 * change.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class SetElderInfoCallback implements GroupNotifier.Callback {
    final GuildMemberCardFragment.MemberActionHandler outer;

    SetElderInfoCallback(GuildMemberCardFragment.MemberActionHandler handler) {
        this.outer = handler;
    }

    @Override
    public void onSuccess() {
        this.outer.owner.memberInfo.roleType = 3;
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, Long.valueOf(this.outer.owner.ucid));
    }

    @Override
    public void onFailure() {
    }
}
