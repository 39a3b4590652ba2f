/*
 * Receives the single-user info response for FriendManager.loadUserInfo and hands the parsed
 * BaseUserInfo, or null on error, to the result callback. It then feeds the record to
 * FriendManager.updateFriend. The request type is never checked.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;

/**
 * 加载单个好友的资料
 */
class FriendInfoCallback implements RequestManager.RequestListener {
    final FriendManager manager;
    final ResultCallback3 callback;
    final long userId;

    FriendInfoCallback(FriendManager friendManager,
					   ResultCallback3 baseActivityResultCallback,
                       long finalUcid) {
        this.manager=friendManager;
        this.callback=baseActivityResultCallback;
        this.userId= finalUcid;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // The bundle needs BaseUserInfo's class loader before getParcelable can rebuild that
        // parcelable type.
        resultData.setClassLoader(BaseUserInfo.class.getClassLoader());
        BaseUserInfo info = (BaseUserInfo) resultData.getParcelable("user_info");
        if (callback != null) {
            if (info != null) {
                // The ucid is set from the requested id, so the cache update that follows keys the
                // record by the user that was asked for; updateFriend runs only when a callback
                // was given.
                info.setUcid(userId);
            }
            callback.onResult(info);
            manager.updateFriend(info);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
