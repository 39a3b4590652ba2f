/*
 * Main-thread half of LoadUnreadTask: reports the loaded list with -1 as the index and the list
 * size as the count.
 */
package unnamed;

import java.util.List;

/**
 * 读取未读消息的默认返回结果
 */
class LoadUnreadCallbackTask implements Runnable {
        final LoadUnreadTask task;
        final List messages;

        LoadUnreadCallbackTask(LoadUnreadTask task, List messages) {
            this.task = task;
            this.messages = messages;
        }

        @Override
        public void run() {
            task.callback.onMessages(task.type, task.id, -1, messages.size(), messages);
        }
    }
