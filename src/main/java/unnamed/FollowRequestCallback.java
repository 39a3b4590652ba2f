/*
 * Relays the outcome of one server follow request to its caller. Only after a success code is the
 * game added to the local table, with the stored flag passed as followGame's notify argument;
 * every other outcome goes to onFailure.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.pojo.InterestedGame;

/**
 * 关注请求回调
 * 
 */
class FollowRequestCallback implements RequestManager.RequestListener {

	final ResultCallback callback;
	final InterestedGame game;
	final InterestManager manager;
	final boolean followFlag;
	
	FollowRequestCallback(InterestManager manager, InterestedGame game, boolean findex, ResultCallback callback){
		this.manager = manager;
		this.game = game;
		this.followFlag = findex;
		this.callback = callback;
	}
	
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		String result = resultData.getString("result");

		ServerResponse serverResponse = new ServerResponse(result);
		// The local insert runs before onSuccess, so a callback that re-reads follow state already
		// sees the new row.
		if (serverResponse.getCode() == 2000000) {
			manager.followGame(game, followFlag);
			callback.onSuccess(2000000,
					"");
		} else {
			callback.onFailure(serverResponse.getCode(),
					serverResponse.getMsg());
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {
		// On a transport error, statusCode is reported as the failure code, with an empty message.
		callback.onFailure(statusCode, "");
	}

}
