/*
 * Deferred updateConversationFlags call for one conversation; the count field carries the
 * flagCondition constructor argument unchanged into the third parameter when the task runs.
 */
package unnamed;

class ClearConversationTask implements Runnable {

        final MessageDispatcher manager;
        final int type;
        final long id;
        final int count;

        ClearConversationTask(MessageDispatcher manager, int type, long targetId, int flagCondition) {
            this.manager = manager;
            this.type = type;
            this.id = targetId;
            this.count = flagCondition;
        }

        @Override
        public void run() {
            manager.updateConversationFlags(type, id, count);
        }

    }
