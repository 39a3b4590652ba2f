package unnamed;

/**
 * 删除会话及其全部消息和草稿
 */
class ConversationClearTask implements Runnable {
    final MessageManager manager;
    final int type;
    final long targetId;
    final MessageBroker.ConversationRemovedCallback callback;

    ConversationClearTask(MessageManager manager, int type, long targetId, MessageBroker.ConversationRemovedCallback callback) {
        this.manager = manager;
        this.type = type;
        this.targetId = targetId;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.storage.clearMessages(type, targetId);
        manager.storage.removeConversation(type, targetId);
        manager.removeDraft(type, targetId);
        manager.callback.notifyConversationRemoved(type, targetId);
        LogUtil.info("MessageManager", "Finish clear conversation and message: type=%d, id=%d", type, targetId);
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
