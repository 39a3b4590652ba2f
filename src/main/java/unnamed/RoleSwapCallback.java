/*
 * On a successful swap it gives the viewed member roleType 4 and the current user's myInfo
 * roleType 3, then posts only GROUP_MEMBER_INFO_CHANGED with the member's ucid; no list reload
 * message is sent. onFailure changes nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class RoleSwapCallback implements GroupNotifier.Callback {

    final GroupMemberDetailFragment.MemberActionProvider owner;

    RoleSwapCallback(GroupMemberDetailFragment.MemberActionProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.outer.memberInfo.roleType = 4;
        owner.outer.myInfo.roleType = 3;
        BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, owner.outer.ucid);
    }

    @Override
    public void onFailure() {}
}
