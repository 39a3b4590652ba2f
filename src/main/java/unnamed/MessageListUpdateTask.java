package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.List;

/**
 * 批量更新消息状态
 */
class MessageListUpdateTask implements Runnable {
    final MessageManager manager;
    final List<MessageInfo> list;

    MessageListUpdateTask(MessageManager manager, List<MessageInfo> list) {
        this.manager = manager;
        this.list = list;
    }

    @Override
    public void run() {
        boolean result = manager.storage.updateMessagesState(list);
        LogUtil.info("MessageManager", "Finish update message list flag: count=%d, result=%b", list.size(), result);
    }
}
