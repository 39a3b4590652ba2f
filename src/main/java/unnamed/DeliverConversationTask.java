/*
 * Main-thread runnable that hands one loaded conversation, possibly null, to the parent task's
 * listener together with the requested type and id.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

class DeliverConversationTask implements Runnable {
    final LoadConversationTask parentTask;

    final ConversationInfo result;

    DeliverConversationTask(LoadConversationTask task, ConversationInfo conv) {
        this.parentTask = task;
        this.result = conv;
    }

    @Override
    public void run() {
        parentTask.listener.onConversation(this.parentTask.type, this.parentTask.targetId, this.result);
    }
}
