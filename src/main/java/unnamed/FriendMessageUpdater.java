/*
 * Puts the sender's name and avatar from fetched user info onto an incoming single-chat message.
 * It then records the message under the tag "sl" and lets preprocessing continue.
 */
package unnamed;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.imcore.entity.MessageInfo;

class FriendMessageUpdater implements ResultCallback3<BaseUserInfo> {

    final ImManager.SingleChatMessageHandler handler;
    final MessagePreprocessor.PreprocessCallback callback;
    final MessageInfo message;

    FriendMessageUpdater(ImManager.SingleChatMessageHandler handler,
                         MessageInfo message, MessagePreprocessor.PreprocessCallback b) {
        this.handler = handler;
        this.message = message;
        this.callback = b;
    }

    @Override
    public void onResult(BaseUserInfo result) {
        // A null result leaves the message as it is, but tracking and onProcessed still run.
        if (result != null) {
            message.setNickname(result.getName());
            message.setLogoUrl(result.getLogoUrl());
        }
        handler.owner.trackReceivedMessage("sl", message);
        callback.onProcessed();
    }

}
