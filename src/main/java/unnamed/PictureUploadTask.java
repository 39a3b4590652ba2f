/*
 * Executor task that reads the picture info from the message and hands it to
 * ChatMediaUploader.uploadPictureContent for compression and upload. If the message has no picture
 * info, the task logs an error and abandons the message.
 */
package unnamed;

import android.content.Context;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.ImageJsonCodec.ImageInfo;

final class PictureUploadTask implements Runnable {

    final ChatMessage message;

    final Context context;

    final MessagePreprocessor.PreprocessCallback callback;

    PictureUploadTask(ChatMessage message, Context context,
                      MessagePreprocessor.PreprocessCallback callback) {
        this.message = message;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The cast assumes the content info is an ImageInfo; any other content type throws
        // ClassCastException.
        ImageInfo info = (ImageInfo) message.getMessageContentInfo();
        if (info != null) {
            ChatMediaUploader.uploadPictureContent(context, message, info,
                    callback);
        } else {
            Logger
                    .error("upload file fail for can not unmarshaller picture info from chat message object");
            if (callback != null) {
                callback.onAbandoned();
            }
        }

    }
}
