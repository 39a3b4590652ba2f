/*
 * When the notifier reports success, updates both sides locally: the viewed member's roleType
 * becomes 4 and the viewer's own roleType becomes 3, then a member-info change for the viewed ucid
 * is posted.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class SwapRoleCallback implements GroupNotifier.Callback {
    final GuildMemberCardFragment.MemberActionHandler outer;

    SwapRoleCallback(GuildMemberCardFragment.MemberActionHandler handler) {
        this.outer = handler;
    }

    @Override
    public void onSuccess() {
        this.outer.owner.memberInfo.roleType = 4;
        this.outer.owner.myInfo.roleType = 3;
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, Long.valueOf(this.outer.owner.ucid));
    }

    @Override
    public void onFailure() {
    }
}
