package unnamed;

/**
 * 设置会话未读数，并通知未读数的变化量
 */
class ConversationUnreadUpdateTask implements Runnable {
    final MessageManager manager;
    final int type;
    final long targetId;
    final int unreadCount;
    final MessageBroker.ConversationRemovedCallback callback;

    ConversationUnreadUpdateTask(MessageManager manager, int type, long targetId, int unreadCount,
                                 MessageBroker.ConversationRemovedCallback callback) {
        this.manager = manager;
        this.type = type;
        this.targetId = targetId;
        this.unreadCount = unreadCount;
        this.callback = callback;
    }

    @Override
    public void run() {
        int delta = manager.storage.updateUnreadCount(type, targetId, unreadCount);
        manager.callback.notifyConversationUnreadChanged(type, targetId, delta);
        LogUtil.info("MessageManager", "Finish update conversation unread count: type=%d, id=%d, delta=%d", type, targetId, delta);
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
