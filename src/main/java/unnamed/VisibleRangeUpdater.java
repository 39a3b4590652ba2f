/*
 * Updates two hints from the list's first visible row. The unread-count hint appears when the
 * unsent position lies above that row and the row's message index is at least minIndex. The
 * tracked image message is set to state 1024 and passed to onMessageUpdated once it is above that
 * row; otherwise its item is refreshed.
 */
package unnamed;

import android.view.View;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

class VisibleRangeUpdater implements Runnable {

    final int lastVisible;

    final ChatViewsHandler handler;

    final int minIndex;

    final int unreadCount;

    VisibleRangeUpdater(ChatViewsHandler handler, int lastVisible, int minIndex, int unreadCount) {
        this.handler = handler;
        this.lastVisible = lastVisible;
        this.minIndex = minIndex;
        this.unreadCount = unreadCount;
    }

    @Override
    public void run() {
        int firstVisible = handler.messageList.getFirstVisiblePosition();
        // All three must hold: the position is set (-1 means none), it is above the first visible
        // row, and that row comes before lastVisible. For example, unsentPosition 3, first visible
        // 5 and lastVisible 12 pass.
        if (handler.unsentPosition > -1 && handler.unsentPosition < firstVisible && firstVisible < lastVisible) {
            ChatMessage message = handler.messageAdapter.getMessage(firstVisible);
            if (message != null) {
                int index = message.getIndex();
                if (index >= minIndex) {
                    handler.unreadHintView.setText(handler.activity.getString(R.string.chat_unread_message_hint, unreadCount));
                    handler.unreadHintView.setVisibility(View.VISIBLE);
                }
            }
        }
        if (handler.imageMessagePosition > -1) {
            ChatMessage msg = handler.messageAdapter.getMessage(handler.imageMessagePosition);
            if (msg != null) {
                if (handler.imageMessagePosition < firstVisible) {
                    msg.setMessageState(1024);
                    handler.onMessageUpdated(msg);
                } else {
                    handler.messageAdapter.refreshItem(msg);
                    handler.messageAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
