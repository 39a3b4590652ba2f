package unnamed;

/**
 * Deferred removeConversation call for one conversation, addressed by biz type and target id.
 */
class ClearConversationMessagesTask implements Runnable {

        final MessageDispatcher manager;
        final int type;
        final long id;

        ClearConversationMessagesTask(MessageDispatcher manager, int type, long targetId) {
            this.manager = manager;
            this.type = type;
            this.id = targetId;
        }

        @Override
        public void run() {
            manager.removeConversation(type, id);
        }

    }
