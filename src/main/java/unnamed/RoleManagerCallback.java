/*
 * On a successful role change it sets the detail page's memberInfo.roleType to 3, then posts
 * GROUP_MEMBER_LIST_CHANGED so the member list reloads and GROUP_MEMBER_INFO_CHANGED with that
 * member's ucid. onFailure changes nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class RoleManagerCallback implements GroupNotifier.Callback {

    final GroupMemberDetailFragment.MemberActionProvider owner;

    RoleManagerCallback(GroupMemberDetailFragment.MemberActionProvider outer) {
        this.owner = outer;
    }

    @Override
    public void onSuccess() {
        owner.outer.memberInfo.roleType = 3;
        BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.GROUP_MEMBER_LIST_CHANGED, null);
        BrivoViaClientApplication.getAppInstance().getEventBus().sendMessage(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, owner.outer.ucid);
    }

    @Override
    public void onFailure() {}
}
