/*
 * On a successful gag, marks the shown member as gagged so that a rebuilt menu offers unban, posts
 * a member-list change and shows the tip chosen with the duration.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * 禁言请求回调
 * 
 */
class GagSuccessCallback2 implements GroupNotifier.Callback {
	
	final GagDurationClickListener2 parent;
	final String message;
	
	GagSuccessCallback2(GagDurationClickListener2 parent, String message) {
		super();
		this.parent = parent;
		this.message = message;
	}

	@Override
	public void onSuccess() {
		parent.parent.memberInfo.gagedState = 1;
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.post(Message3.MessageType.GROUP_MEMBER_LIST_CHANGED, null);
		BrivoViaClientApplication.getAppInstance().showToast(message);
	}

	/**
	 * Failure leaves gagedState as it was.
	 */
	@Override
	public void onFailure() {
	}
}
