package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

/**
 * 手动存储一条消息。草稿（状态1792）只保存草稿并更新会话预览，不写入消息表。
 */
class MessageInfoPersistTask implements Runnable {
    final MessageManager manager;
    final MessageInfo message;
    final MessageBroker.PersistCallback callback;

    MessageInfoPersistTask(MessageManager manager, MessageInfo message, MessageBroker.PersistCallback callback) {
        this.manager = manager;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (message.getMessageState() == 1792) {
            manager.saveDraft(message);
            manager.conversationManager.updateConversation(message, true);
        } else {
            manager.storage.addMessage(message);
            manager.conversationManager.updateConversation(message, true);
            manager.callback.notifyNewMessage(message);
        }
        LogUtil.info("MessageManager", "Finish persist message manually: %s", message);
        if (callback != null) {
            ThreadUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onPersisted(message);
                }
            });
        }
    }
}
