/*
 * Handles the request sent by FriendManager.checkFriend. When type 40018 finishes, it drops the
 * target user from the signed-in user's friend cache, asks MessageBroker for that user's
 * single-chat conversation and then reports true. An error on that type reports the status code
 * and message.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class FriendAddCallback implements RequestManager.RequestListener {
    final FriendManager manager;
    final long userId;
    final RequestCallback callback;

    FriendAddCallback(FriendManager friendManager, long finalUcid,
			RequestCallback<Boolean> requestCallback) {
		this.manager=friendManager;
		this.userId=finalUcid;
		this.callback=requestCallback;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		switch (request.getRequestType()) {
		case 40018:
			FriendCache.getInstance().removeFriend(
					manager.app.getUserInfo().getUcid(),
					userId);
			// The null conversation callback means this lookup's result is not used here.
			MessageBroker.getInstance().getConversation(
					ChatTypes.ChatType.SingleChat.value, userId, (MessageBroker.ConversationCallback) null);
			callback.onSuccess(true);
			break;
		default:
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {
		switch (request.getRequestType()) {
		case 40018:
		    callback.onFailure(statusCode, message);
		default:
		}
	}
}
