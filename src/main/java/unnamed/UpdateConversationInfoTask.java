/*
 * Deferred updateConversationTitle call. The title and pic constructor arguments are stored as
 * name and logo and passed in that order.
 */
package unnamed;

class UpdateConversationInfoTask implements Runnable {

        final MessageDispatcher manager;
        final int type;
        final long id;
        final String name;
        final String logo;

        UpdateConversationInfoTask(MessageDispatcher manager, int type, long targetId, String title, String pic) {
            this.manager = manager;
            this.type = type;
            this.id = targetId;
            this.name = title;
            this.logo = pic;
        }

        @Override
        public void run() {
            manager.updateConversationTitle(type, id, name, logo);
        }

    }
