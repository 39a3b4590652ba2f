/*
 * Broker callback that ignores the chat and range arguments and passes the loaded messages,
 * together with the target URL and listener, to ImageIndexRequester.notifyIndex.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.List;

final class ImageMessageListener implements MessageBroker.ContentTypeListCallback {
    final String target;
    final ImageIndexRequester.IndexListener callback;

    ImageMessageListener(String target, ImageIndexRequester.IndexListener callback) {
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void onContentTypeMessages(int chatType, long ownerId, int contentType, int startSeqId, int endSeqId, List<MessageInfo> messages) {
        ImageIndexRequester.notifyIndex(messages, target, callback);
    }
}
