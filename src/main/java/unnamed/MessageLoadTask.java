package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载消息列表。加载最新一页（baseIndex为-1）时，会话的草稿（index -1，状态1792）附在列表末尾。
 */
class MessageLoadTask implements Runnable {
    final MessageManager manager;
    final int type;
    final long targetId;
    final int pageSize;
    final int baseIndex;
    final MessageBroker.MessageListCallback callback;

    MessageLoadTask(MessageManager manager, int type, long targetId, int pageSize, int baseIndex,
                    MessageBroker.MessageListCallback callback) {
        this.manager = manager;
        this.type = type;
        this.targetId = targetId;
        this.pageSize = pageSize;
        this.baseIndex = baseIndex;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<MessageInfo> loaded = manager.storage.loadMessages(type, targetId, baseIndex, pageSize);
        final List<MessageInfo> messages = loaded == null ? new ArrayList<MessageInfo>() : loaded;
        if (baseIndex < 0) {
            MessageInfo draft = manager.loadDraft(type, targetId);
            if (draft != null) {
                messages.add(draft);
            }
        }
        LogUtil.info("MessageManager", "Finish load messages: type=%d, id=%d, idx=%d, count=%d", type, targetId, baseIndex, messages.size());
        if (callback != null) {
            ThreadUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onMessages(type, targetId, pageSize, baseIndex, messages);
                }
            });
        }
    }
}
