/*
 * Builds the set-gaged request once GroupNotifier supplies the action, reading group and member
 * ids through the listener's fragment and the duration fixed at construction.
 */
package unnamed;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

/**
 * 禁言请求参数提供者
 * 
 */
class GagRequestProvider implements GroupNotifier.RequestFactory {
	
	final GagDurationClickListener2 parent;
	// 禁言时长，单位秒
	final int duration;

	GagRequestProvider(GagDurationClickListener2 parent, int duration) {
		super();
		this.parent = parent;
		this.duration = duration;
	}

	@Override
	public Request createRequest(String action) {
		return GroupRequests.buildGroupTimeRequest(action,
				parent.parent.groupId, parent.parent.ucid, duration);
	}
}
