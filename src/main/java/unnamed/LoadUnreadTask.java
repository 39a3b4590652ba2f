/*
 * Loads a conversation's unread messages from the store on a background thread and posts the list
 * to the main thread for the callback. The types array is the exclusiveTypes argument of
 * MessageManager.loadUnreadMessages.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.Collections;
import java.util.List;

/**
 * 加载未读消息
 *
 */

class LoadUnreadTask implements Runnable {
        final MessageManager manager;
        final int type;
        final long id;
        final int[] types;
        final MessageBroker.MessageListCallback callback;

        LoadUnreadTask(MessageManager manager, int type, long id, int[] types, MessageBroker.MessageListCallback callback) {
            this.manager = manager;
            this.type = type;
            this.id = id;
            this.types = types;
            this.callback = callback;
        }

        @Override
        public void run() {
            List<MessageInfo> messageList = manager.storage.loadUnreadMessages(type, id, types);
            // A null result from the store becomes an empty list, so the callback then reports a
            // count of 0.
            if (messageList == null) {
                messageList = Collections.emptyList();
            }

            LogUtil.info("MessageManager", "Finish load unread messages: type=%d, id=%d, count=%d", type, id, messageList.size());
            // Delivery of the result is switched to the main thread.
            ThreadUtil.postToMainThread(new LoadUnreadCallbackTask(this, messageList));
        }
    }
