/*
 * Main-thread half of LoadByContentTypeTask. It hands the original query's type, target id,
 * content type, index and page size, together with the loaded list, to that task's callback.
 */
package unnamed;

import java.util.List;

/**
 * 根据targetId和contentType加载消息的时候的默认返回结果
 */

class LoadByContentTypeCallbackTask implements Runnable {

        final LoadByContentTypeTask task;
        final List messages;

        LoadByContentTypeCallbackTask(LoadByContentTypeTask task, List messages) {
            this.task = task;
            this.messages = messages;
        }

        @Override
        public void run() {
            task.callback.onContentTypeMessages(task.type, task.targetId, task.contentType, task.index, task.pageSize, messages);
        }
    }
