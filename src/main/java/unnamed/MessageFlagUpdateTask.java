package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

/**
 * 更新数据库中消息的状态；消息是会话最新一条时，会话预览的状态一起更新。
 */
class MessageFlagUpdateTask implements Runnable {
    final MessageManager manager;
    final MessageInfo message;

    MessageFlagUpdateTask(MessageManager manager, MessageInfo message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        manager.storage.updateMessageState(message.getBizType(), message.getTargetId(), message.getIndex(), message.getFlags());
        ConversationInfo conversation = manager.storage.getConversation(message.getBizType(), message.getTargetId());
        if (conversation != null && conversation.getMessageIndex() == message.getIndex()) {
            manager.storage.updateConversationMessageState(message.getBizType(), message.getTargetId(), message.getIndex(), message.getFlags());
        }
        LogUtil.info("MessageManager", "Finish mark message state: %s", message);
    }
}
