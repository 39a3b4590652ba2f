/*
 * Dialog handler for a message whose item order depends on copyable. When copyable, position 0
 * copies the message text and position 1 resends. When not copyable, position 0 resends.
 */
package unnamed;

import android.app.Dialog;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

class MessageActionDialogCallback implements ListDialogUtil.OnItemSelectedListener {

    final boolean copyable;

    final ChatMessage message;

    final ChatViewsHandler handler;

    MessageActionDialogCallback(ChatViewsHandler handler, boolean copyable, ChatMessage message) {
        this.handler = handler;
        this.copyable = copyable;
        this.message = message;
    }

    @Override
    public void onItemSelected(Dialog dialog, int position, int value, Object menuEntity) {
        switch (position) {
            case 0:
                if (copyable) {
                    handler.copyToClipboard(message.getContent());
                } else {
                    handler.onMessageResend(message);
                }
                break;
            case 1:
                handler.onMessageResend(message);
                break;
            default:
                break;
        }
        // Runs for every position, including unknown ones, so the dialog always closes.
        dialog.dismiss();
    }
}
