package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

/**
 * Deferred mergeConversation call that always passes true as the second argument.
 */
class PersistConversationTask implements Runnable {

        final MessageDispatcher manager;
        final ConversationInfo conversation;

        PersistConversationTask(MessageDispatcher manager, ConversationInfo conversation) {
            this.manager = manager;
            this.conversation = conversation;
        }

        @Override
        public void run() {
            manager.mergeConversation(conversation, true);
        }

    }
