/*
 * After a successful cancel-admin request, sets the shown member's roleType to 3, a plain member
 * in the fragment's legend. It then posts a member-list change and a member-info change carrying
 * the member's ucid; failure changes nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * 取消管理员回调
 * 
 */
class RevokeAdminCallback implements GroupNotifier.Callback {
	
	final GroupMemberDetailFragment.MemberActionProvider owner;

	RevokeAdminCallback(GroupMemberDetailFragment.MemberActionProvider owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onSuccess() {
		owner.outer.memberInfo.roleType = 3;
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.post(Message3.MessageType.GROUP_MEMBER_LIST_CHANGED, null);
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.post(Message3.MessageType.GROUP_MEMBER_INFO_CHANGED, Long.valueOf(owner.outer.ucid));
	}
	
	@Override
	public void onFailure() {
	}
}
