package unnamed;

/**
 * 更新会话标题与图标
 */
class ConversationInfoUpdateTask implements Runnable {
    final MessageManager manager;
    final int type;
    final long targetId;
    final String title;
    final String pic;
    final MessageBroker.ConversationRemovedCallback callback;

    ConversationInfoUpdateTask(MessageManager manager, int type, long targetId, String title, String pic,
                               MessageBroker.ConversationRemovedCallback callback) {
        this.manager = manager;
        this.type = type;
        this.targetId = targetId;
        this.title = title;
        this.pic = pic;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.storage.updateConversationTitleAndIcon(type, targetId, title, pic);
        LogUtil.info("MessageManager", "Finish update conversation info: type=%d, id=%d", type, targetId);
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
