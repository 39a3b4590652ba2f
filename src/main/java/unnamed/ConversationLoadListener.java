/*
 * Takes a loaded conversation list and stores it on the owner under the owner's lock. It then
 * refreshes the owner, reloads unread counts, and hands the list to this call's callback and to
 * the owner's pending one-shot callback.
 */
package unnamed;

class ConversationLoadListener implements MessageBroker.ConversationListCallback {

    final ImManager owner;
    final ResultCallback3 callback;

    ConversationLoadListener(ImManager owner, ResultCallback3 callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onConversations(int[] bizTypeLimits, ConversationList conversations) {
        synchronized (owner.lock) {
            owner.conversations = conversations;
        }

        owner.refreshConversations();

        // Reload message counts
        UnreadCountManager.getInstance().reloadCounts();

        if (callback != null) {
            callback.onResult(conversations);
        }
        // The owner's pending callback is cleared after its single use, and conversationsRequested
        // is reset only after both callbacks have run.
        if (owner.conversationsCallback != null) {
            owner.conversationsCallback.onResult(conversations);
            owner.conversationsCallback = null;
        }
        owner.conversationsRequested = false;
    }

}
