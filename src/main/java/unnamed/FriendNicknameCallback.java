/*
 * Sets the sender's name, logo and user-info tag on a message, then hands the same message
 * instance to the callback.
 */
package unnamed;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.imcore.entity.MessageInfo;

class FriendNicknameCallback implements ResultCallback3<BaseUserInfo> {

    final ImManager owner;
    final MessageInfo message;
    final ResultCallback3 callback;

    FriendNicknameCallback(ImManager owner, MessageInfo message,
                           ResultCallback3 callback) {
        this.owner = owner;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onResult(BaseUserInfo result) {
        // With a null result the message is passed on unchanged. The callback may be null.
        if (result != null) {
            message.setNickname(result.getName());
            message.setLogoUrl(result.getLogoUrl());
            message.setTag(result);
        }
        if (callback != null) {
            callback.onResult(message);
        }
    }

}
