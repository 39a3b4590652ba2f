package unnamed;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

class MessageSendCallback implements MessageBroker.UnreadCallback {
    final ChatFragment.ChatInputListener holder;
    final ChatMessage message;

    MessageSendCallback(ChatFragment.ChatInputListener chatInputListener, ChatMessage chatMessage) {
        this.holder = chatInputListener;
        this.message = chatMessage;
    }

    /**
     * The type and target id are ignored. Only the captured message is removed, and nothing happens if
     * the fragment's presenter is null at this point.
     */
    @Override
    public void onMessageDeleted(int type, long targetId, int index) {
        if (this.holder.chatFragment.presenter != null) {
            this.holder.chatFragment.presenter.removeMessageWithTime(this.message);
        }
    }
}
