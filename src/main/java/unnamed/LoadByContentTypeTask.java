/*
 * Loads one page of messages of a given content type for a conversation from the manager's store
 * on a background thread. It logs the result size and then posts a LoadByContentTypeCallbackTask
 * to the main thread. That task carries the list and refers back to this task for the query
 * parameters and the callback.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.Collections;
import java.util.List;

/**
 * 按内容类型获取消息
 */

class LoadByContentTypeTask implements Runnable {

        final MessageManager manager;
        final int type;
        final long targetId;
        final int contentType;
        final int index;
        final int pageSize;
        final MessageBroker.ContentTypeListCallback callback;

        LoadByContentTypeTask(MessageManager manager, int type, long targetId, int contentType, int baseIndex, int pageSize, MessageBroker.ContentTypeListCallback callback) {
            this.manager = manager;
            this.type = type;
            this.targetId = targetId;
            this.contentType = contentType;

            this.index = baseIndex;
            this.pageSize = pageSize;

            this.callback = callback;
        }

        @Override
        public void run() {
            List<MessageInfo> messageList = manager.storage.loadMessagesByContentType(type, targetId, contentType, index, pageSize);
            // A null result from the store becomes an empty list, so the log and the callback
            // never see null.
            if (messageList == null) {
                messageList = Collections.emptyList();
            }
            LogUtil.info("MessageManager", "Finish load messages by contentType: type=%d, targetid=%d, contenttype= %d, idx=%d, pageSize=%d,resultSize=%d", type, targetId, contentType, index, pageSize, messageList.size());
            // The callback runs on the main thread, not on the loader's thread.
            ThreadUtil.postToMainThread(new LoadByContentTypeCallbackTask(this, messageList));
        }

    }
