/*
 * Deferred updateUnread call for one conversation. The index field holds the unreadCount
 * constructor argument and is passed as the third parameter.
 */
package unnamed;

class ConversationFlagTask implements Runnable {

        final MessageDispatcher manager;
        final int type;
        final long id;
        final int index;

        ConversationFlagTask(MessageDispatcher manager, int bizType, long targetId, int unreadCount) {
            this.manager = manager;
            this.type = bizType;
            this.id = targetId;
            this.index = unreadCount;
        }

        @Override
        public void run() {
            manager.updateUnread(type, id, index);
        }

    }
