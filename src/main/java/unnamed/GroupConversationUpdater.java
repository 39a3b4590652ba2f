/*
 * Copies a group's name and logo into a conversation and flags its kind: 8 for an army group, 16
 * for a guild group. It then sends the chat notification and tells the processing step it is
 * finished.
 */
package unnamed;

import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.imcore.entity.ConversationInfo;

class GroupConversationUpdater implements ResultCallback3<BaseGroupInfo> {

    final ConversationProcessor.ProcessCallback callback;
    final ImManager.GroupConversationHandler handler;
    final ConversationInfo conversation;

    GroupConversationUpdater(ImManager.GroupConversationHandler handler,
                             ConversationInfo conversation, ConversationProcessor.ProcessCallback b) {
        this.handler = handler;
        this.conversation = conversation;
        this.callback = b;
    }

    @Override
    public void onResult(BaseGroupInfo result) {
        if (result != null) {
            conversation.setIconUrl(result.groupLogoUrl);
            conversation.setMessageTitle(result.groupName);
            // The army check runs first, so a group that reports both kinds gets only flag 8. With
            // a null result, no fields or flags change, but the notification and onFinished still
            // run.
            if (result.isArmyGroup()) {
                conversation.addFlag(8);
            } else if (result.isGuildGroup()) {
                conversation.addFlag(16);
            }
        }
        // Notify
        handler.owner.sendChatMessageNotification(conversation);
        callback.onFinished();
    }

}
