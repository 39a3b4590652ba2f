/*
 * When the notifier reports success, sets the viewed member's roleType to -1, posts a member-list
 * change with no payload and closes the sub-activity; a failure is ignored.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class RemoveRoleCallback implements GroupNotifier.Callback {
    final GuildMemberCardFragment.MemberActionHandler outer;

    RemoveRoleCallback(GuildMemberCardFragment.MemberActionHandler handler) {
        this.outer = handler;
    }

    @Override
    public void onSuccess() {
        this.outer.owner.memberInfo.roleType = -1;
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GROUP_MEMBER_LIST_CHANGED, null);
        this.outer.owner.closeSubActivity();
    }

    @Override
    public void onFailure() {
    }
}
