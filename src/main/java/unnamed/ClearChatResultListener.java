/*
 * Runs after the broker removes the conversation's messages. It posts IM_MESSAGE_CLEARED on the
 * app event bus, carrying the biz type and target id under "biz_type" and "target_id" for
 * subscribers, then toasts that the chat was cleared.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;

class ClearChatResultListener
        implements MessageBroker.ConversationRemovedCallback {
    final ClearChatConfirmListener confirmListener;

    ClearChatResultListener(ClearChatConfirmListener clearChatConfirmListener) {
        super();
        confirmListener = clearChatConfirmListener;
    }

    @Override
    public void onConversationRemoved(int bizType, long targetId) {
        Bundle bundle = new Bundle();
        bundle.putInt("biz_type", bizType);
        bundle.putLong("target_id", targetId);
        confirmListener.clickListener.fragment.app.getEventBus().post(Message3.MessageType.IM_MESSAGE_CLEARED, bundle);
        BrivoViaClientApplication.getAppInstance().showToastRes(R.string.im_chat_cleared);
    }
}
