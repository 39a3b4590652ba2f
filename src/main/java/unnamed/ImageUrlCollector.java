/*
 * Background task that decodes each image message's content with the codec registered for type 3
 * and collects the URLs in message order. It then finds the target URL's position and posts the
 * list and position to the main thread through IndexCallbackRunnable.
 */
package unnamed;

import cn.brivovia.imcore.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class ImageUrlCollector implements Runnable {
    final List messages;
    final String target;

    final ImageIndexRequester.IndexListener callback;

    ImageUrlCollector(List messages, String target, ImageIndexRequester.IndexListener callback) {
        this.messages = messages;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public void run() {
        ImageJsonCodec codec = (ImageJsonCodec) MessageCodecs.getCodec(3);
        // When no codec is registered, nothing is posted and the listener is never called.
        if (null != codec) {
            int size = messages.size();
            List<String> images = new ArrayList<>(size);
            for (int index = 0; index < size; ++index) {
                MessageInfo messageInfo = (MessageInfo) messages.get(index);
                if (messageInfo.getContentType() == 3) {
                    try {
                        images.add(codec.readImageInfo(new JSONObject(messageInfo.getContent())).url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The index is -1 when the target URL is absent; with duplicates, it is the first
            // match.
            int index = images.indexOf(target);
            TaskExecutor.runOnMainThread(new IndexCallbackRunnable(this, images, index));
        }
    }
}
