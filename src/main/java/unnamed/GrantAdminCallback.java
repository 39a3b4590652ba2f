/*
 * After a successful set-admin request, records roleType 2 on the shown member so that the next
 * action sheet is built for an admin, then posts a list change and a member-info change carrying
 * the member's ucid.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * 设置管理员回调
 * 
 */
class GrantAdminCallback implements GroupNotifier.Callback {
	
	final GroupMemberDetailFragment.MemberActionProvider owner;

	GrantAdminCallback(GroupMemberDetailFragment.MemberActionProvider owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onSuccess() {
		owner.outer.memberInfo.roleType = 2;
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.post(Message3.MessageType.GROUP_MEMBER_LIST_CHANGED, null);
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.post(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, Long.valueOf(owner.outer.ucid));
	}
	
	@Override
	public void onFailure() {
	}
}
