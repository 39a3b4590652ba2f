/*
 * Fills a conversation's title and icon from fetched user info. It then has the handler's owner
 * send the chat notification and tells the processing step it is finished.
 */
package unnamed;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.imcore.entity.ConversationInfo;

class FriendConversationUpdater implements ResultCallback3<BaseUserInfo> {

    final ImManager.SingleConversationHandler handler;
    final ConversationProcessor.ProcessCallback callback;
    final ConversationInfo conversation;

    FriendConversationUpdater(ImManager.SingleConversationHandler handler,
                              ConversationInfo conversation, ConversationProcessor.ProcessCallback b) {
        this.handler = handler;
        this.conversation = conversation;
        this.callback = b;
    }

    @Override
    public void onResult(BaseUserInfo result) {
        // With a null result the conversation keeps its existing title and icon, but the
        // notification and onFinished still run, so processing continues.
        if (result != null) {
            conversation.setMessageTitle(result.getName());
            conversation.setIconUrl(result.getLogoUrl());
        }
        // Notify
        handler.owner.sendChatMessageNotification(conversation);
        callback.onFinished();
    }

}
