/*
 * Deferred updateConversationContent call, so the conversation's content update runs wherever the
 * task is executed.
 */
package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

class SaveConversationTask implements Runnable {

        final MessageDispatcher manager;
        final ConversationInfo conversation;

        SaveConversationTask(MessageDispatcher manager, ConversationInfo conversation) {
            this.manager = manager;
            this.conversation = conversation;
        }

        @Override
        public void run() {
            manager.updateConversationContent(conversation);
        }

    }
