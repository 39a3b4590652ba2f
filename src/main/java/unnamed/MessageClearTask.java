package unnamed;

/**
 * 清除会话的全部消息（保留会话）
 */
class MessageClearTask implements Runnable {
    final MessageManager manager;
    final int type;
    final long targetId;
    final MessageBroker.ConversationRemovedCallback callback;

    MessageClearTask(MessageManager manager, int type, long targetId, MessageBroker.ConversationRemovedCallback callback) {
        this.manager = manager;
        this.type = type;
        this.targetId = targetId;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.storage.clearMessages(type, targetId);
        LogUtil.info("MessageManager", "Finish clear messages: type=%d, id=%d", type, targetId);
        if (callback != null) {
            ThreadUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onConversationRemoved(type, targetId);
                }
            });
        }
    }
}
