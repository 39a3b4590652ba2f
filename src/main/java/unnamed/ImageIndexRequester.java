/*
 * Finds where an image URL sits among a chat's image messages within a sequence range. The broker
 * request for content type 3 reaches ImageMessageListener, which calls notifyIndex to run
 * ImageUrlCollector in the background. The collector then posts the URL list and the index to the
 * listener on the main thread.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.List;

public class ImageIndexRequester {
    public interface IndexListener {
        void onIndexResolved(List<String> urls, int index);
    }

    public static void requestImageIndex(int chatType, long ownerId, int startSeqId, int endSeqId, String originImageUrl, IndexListener listener) {
        MessageBroker.getInstance()
                .loadMessagesByContentType(chatType, ownerId, 3, startSeqId, endSeqId, new ImageMessageListener(originImageUrl, listener));
    }

    static void notifyIndex(List<MessageInfo> messages, String url, ImageIndexRequester.IndexListener listener) {
        TaskExecutor.runInBackground(new ImageUrlCollector(messages, url, listener));
    }
}
