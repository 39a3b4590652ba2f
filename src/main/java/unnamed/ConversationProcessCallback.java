/*
 * Completion callback handed to a ConversationProcessor; it marks its task finished and saves the
 * conversation that task carries.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

class ConversationProcessCallback extends ConversationProcessor.ProcessCallback {

    final ConversationHelper owner;

    final ConversationInfo conversation;

    ConversationProcessCallback(ConversationHelper owner, ConversationProcessor.ConversationTask task, ConversationInfo conversation) {
        super(task);

        this.owner = owner;
        this.conversation = conversation;
    }

    @Override
    public void onFinished() {
        LogUtil.info("ConversationHelper", "Finish process conversation: %s", conversation);

        // Holding pendingLock keeps this from racing processTimeouts. The task is polled here only
        // when it is at the head; otherwise processTimeouts drops it later because finished is
        // set.
        synchronized (ConversationHelper.pendingLock) {
            task.finished = true;

            if (owner.pendingQueue.peek() == task) {
                owner.pendingQueue.poll();
            }

            owner.saveConversation(task.conversation, task.notifyFlag);
        }
    }
}
