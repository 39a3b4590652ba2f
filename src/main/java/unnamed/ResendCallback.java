/*
 * Confirm action for the resend dialog. It asks the chat handler's callback to retry the stored
 * message, and does nothing when no callback is set.
 */
package unnamed;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

class ResendCallback implements CustomDialog.ActionListener {

    final ChatViewsHandler.ItemClickHandler itemClickHandler;

    final ChatMessage message;

    ResendCallback(ChatViewsHandler.ItemClickHandler itemClickHandler, ChatMessage message) {
        this.itemClickHandler = itemClickHandler;
        this.message = message;
    }

    @Override
    public void onAction() {
        if (itemClickHandler.handler.callback != null) {
            itemClickHandler.handler.callback.onMessageRetry(message);
        }
    }
}
