package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

/**
 * 发送前准备：存储待发消息并更新会话，清除草稿，预处理（如上传图片、语音）完成后发往服务器。
 */
class MessageSendPrepareTask implements Runnable {
    final MessageManager manager;
    final MessageInfo message;
    final MessagePreprocessor presend;
    final MessageBroker.SendCallback callback;

    MessageSendPrepareTask(MessageManager manager, MessageInfo message, MessagePreprocessor presend,
                           MessageBroker.SendCallback callback) {
        this.manager = manager;
        this.message = message;
        this.presend = presend;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A resent message already has its row, so only its state is rewritten.
        if (message.getIndex() < 0) {
            manager.storage.addMessage(message);
        } else {
            manager.storage.updateMessage(message);
        }
        manager.removeDraft(message.getBizType(), message.getTargetId());
        manager.conversationManager.updateAndMarkRead(message, true, true);
        if (presend == null) {
            manager.sendMessageToServer(message, callback);
            return;
        }
        presend.process(message, new MessagePreprocessor.PreprocessCallback() {
            @Override
            public void onProcessed() {
                // The preprocessor may have rewritten the content (e.g. the uploaded file url).
                manager.storage.updateMessage(message);
                manager.sendMessageToServer(message, callback);
            }

            @Override
            public void onAbandoned() {
                manager.markMessageState(message, 768);
                manager.callback.notifyMessageStatusChanged(message, true);
                if (callback != null) {
                    ThreadUtil.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSendFailed(message, 5, "preprocess abandoned");
                        }
                    });
                }
            }
        });
    }
}
