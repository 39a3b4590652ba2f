package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

/**
 * 更新一条已存储消息的内容与状态
 */
class MessageInfoUpdateTask implements Runnable {
    final MessageManager manager;
    final MessageInfo message;
    final MessageBroker.PersistCallback callback;

    MessageInfoUpdateTask(MessageManager manager, MessageInfo message, MessageBroker.PersistCallback callback) {
        this.manager = manager;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void run() {
        manager.storage.updateMessage(message);
        LogUtil.info("MessageManager", "Finish update message info: %s", message);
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
