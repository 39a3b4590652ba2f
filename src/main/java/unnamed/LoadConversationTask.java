package unnamed;

import cn.brivovia.imcore.entity.ConversationInfo;

class LoadConversationTask implements Runnable {

    final ConversationHelper helper;

    final int type;

    final long targetId;

    final MessageBroker.ConversationCallback listener;

    LoadConversationTask(ConversationHelper helper, int type, long targetId, MessageBroker.ConversationCallback listener) {
        this.helper = helper;
        this.type = type;
        this.targetId = targetId;
        this.listener = listener;
    }

    /**
     * Runs on a worker thread. A missing conversation is logged and still delivered as null, so
     * a listener, when given, is called exactly once.
     */
    @Override
    public void run() {
        ConversationInfo conv = helper.store.getConversation(this.type, this.targetId);
        if (conv != null) {
            LogUtil.info("ConversationHelper", "Finish load specified conversation: type=%d, id=%d, item=%s", this.type, this.targetId, conv);
        } else {
            LogUtil.info("ConversationHelper", "Finish load specified conversation, but target not found: type=%d, id=%d", this.type, this.targetId);
        }
        if (listener != null) {
            ThreadUtil.postToMainThread(new DeliverConversationTask(this, conv));
        }
    }

}
