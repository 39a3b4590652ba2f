package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

/**
 * 存储收到的消息：写入消息表，更新会话（persist为false时不通知会话变化），再通知新消息。
 */
class MessagePersistTask implements Runnable {
    final MessageManager manager;
    final MessageInfo message;
    final boolean persist;
    final MessageBroker.PersistCallback callback;

    MessagePersistTask(MessageManager manager, MessageInfo message, boolean persist, MessageBroker.PersistCallback callback) {
        this.manager = manager;
        this.message = message;
        this.persist = persist;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean added = manager.storage.addMessage(message);
        LogUtil.info("MessageManager", "Finish persist message: %s, added=%b", message, added);
        manager.conversationManager.updateConversation(message, persist);
        manager.callback.notifyNewMessage(message);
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
