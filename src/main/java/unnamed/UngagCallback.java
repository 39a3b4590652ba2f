/*
 * On a successful ungag, sets the shown member's gagedState to 0 so that a rebuilt menu offers ban
 * again, and posts a member-list change; failure does nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * 取消禁言回调
 * 
 */
class UngagCallback implements GroupNotifier.Callback {
	
	final GroupMemberDetailFragment.MemberActionProvider owner;

	UngagCallback(GroupMemberDetailFragment.MemberActionProvider owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onSuccess() {
		owner.outer.memberInfo.gagedState = 0;
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.post(Message3.MessageType.GROUP_MEMBER_LIST_CHANGED, null);
	}
	
	@Override
	public void onFailure() {
	}
}
