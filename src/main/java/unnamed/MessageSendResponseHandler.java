package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import org.json.JSONObject;

/**
 * Reply of action 101. Success marks the message sent (512); an error or a timeout marks it
 * failed (768). Runs on the main thread.
 */
class MessageSendResponseHandler extends ImAction {
    final MessageManager manager;
    final MessageInfo message;
    final MessageBroker.SendCallback callback;

    MessageSendResponseHandler(MessageManager manager, int actionId, JSONObject data, int timeout,
                               MessageInfo message, MessageBroker.SendCallback callback) {
        super(actionId, data, timeout);
        this.manager = manager;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject data) {
        if (data != null && data.has("send_time")) {
            message.setTimestamp(data.optLong("send_time"));
        }
        manager.markMessageState(message, 512);
        manager.conversationManager.updateAndMarkRead(message, true, true);
        manager.callback.notifyMessageStatusChanged(message, false);
        LogUtil.info("MessageManager", "Message sent: %s", message);
        if (callback != null) {
            callback.onSent(message);
        }
    }

    @Override
    public void onFailure(int reason, String description) {
        fail(reason, description);
    }

    @Override
    public void onExecute() {
        fail(MessageBroker.ErrorCodes.CONNECT_TIMEOUT, "send message timeout");
    }

    private void fail(int reason, String description) {
        manager.markMessageState(message, 768);
        manager.conversationManager.updateAndMarkRead(message, true, true);
        manager.callback.notifyMessageStatusChanged(message, true);
        LogUtil.warn("MessageManager", "Send message failed: [" + reason + "] " + description + ", " + message);
        if (callback != null) {
            callback.onSendFailed(message, reason, description);
        }
    }
}
