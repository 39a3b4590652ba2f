package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

/**
 * Deferred persistConversation call that always passes true as the second argument.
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
            manager.persistConversation(conversation, true);
        }

    }
