/*
 * Receives messages from MessageBroker for the chat fragment. A non-empty result marks the loader
 * for a top load and an unread divider, records where the batch starts and how many it holds, then
 * fetches the latest messages from it. An empty result shows nothing at the saved offset and limit
 * and fetches from the list given at construction.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.Collections;
import java.util.List;

class MessageLoadCallback implements MessageBroker.MessageListCallback {
    final int offset, limit;
    final List originalList;
    final ChatFragment presenter;

    MessageLoadCallback(ChatFragment presenter, int offset, int limit, List list) {
        this.presenter = presenter;
        this.offset = offset;
        this.limit = limit;
        this.originalList = list;
    }

    @Override
    public void onMessages(int requestType, long cursor, int start, int end, List<MessageInfo> list) {
        int count = list.size();
        if (count > 0) {
            // The index of the first returned message becomes pendingStart, and the batch size
            // becomes pendingCount.
            int index = list.get(0).getIndex();
            presenter.messageLoader.pendingTopLoad = true;
            presenter.messageLoader.unreadDividerPending = true;
            presenter.messageLoader.pendingStart = index;
            presenter.messageLoader.pendingCount = count;
            presenter.messageLoader.addPendingUnread(list.size(), list);
            presenter.fetchLatestMessages(list);
        } else {
            presenter.showMessagesAt(offset, limit, Collections.emptyList());
            presenter.fetchLatestMessages(originalList);
        }
    }
}
