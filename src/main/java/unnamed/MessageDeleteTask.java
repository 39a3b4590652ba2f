package unnamed;

/**
 * 删除一条消息
 */
class MessageDeleteTask implements Runnable {
    final MessageManager manager;
    final int bizType;
    final long targetId;
    final int index;
    final MessageBroker.UnreadCallback callback;

    MessageDeleteTask(MessageManager manager, int bizType, long targetId, int index, MessageBroker.UnreadCallback callback) {
        this.manager = manager;
        this.bizType = bizType;
        this.targetId = targetId;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.storage.deleteMessage(bizType, targetId, index);
        LogUtil.info("MessageManager", "Finish delete message: type=%d, targetId=%d, index=%d", bizType, targetId, index);
        if (callback != null) {
            ThreadUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onMessageDeleted(bizType, targetId, index);
                }
            });
        }
    }
}
