/*
 * Final step of FriendManager.addStranger. Once adding is allowed, it opens navigator target 3905
 * with the stranger as base_info and then forwards the result; failures are forwarded without
 * navigating.
 */
package unnamed;

import android.os.Bundle;

import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

class StrangerAddCallback implements RequestCallback<Boolean> {
	final FriendManager manager;
	final StrangerInfo info;
	final RequestCallback callback;

	StrangerAddCallback(FriendManager friendManager,
			StrangerInfo strangerInfo,
	        RequestCallback<Boolean> requestCallback) {
		this.manager=friendManager;
		this.info=strangerInfo;
		this.callback=requestCallback;
	}

	@Override
	public void onSuccess(Boolean result) {
		Bundle args = new Bundle();
		args.putParcelable("base_info", info);
		Navigator.navigate(manager.app, 3905, args);
		this.callback.onSuccess(result);
	}

	@Override
	public void onFailure(int error, String errorMessage) {
		callback.onFailure(error, errorMessage);
	}
}
