/*
 * Receives the result of a picture upload. On success it writes the server URL and thumbnail URL
 * into the image info and stores the info back into the message, then starts the cache step with
 * the compressed local file. A null result or a failure logs the problem and abandons the message.
 */
package unnamed;

import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.ImageJsonCodec.ImageInfo;

final class PictureUploadCallback implements UploadRequester.UploadListener {

    final ImageInfo imageInfo;

    final ChatMessage message;

    final String path;

    final MessagePreprocessor.PreprocessCallback callback;

    PictureUploadCallback(ImageInfo imageInfo, ChatMessage message,
                          String path, MessagePreprocessor.PreprocessCallback callback) {
        this.imageInfo = imageInfo;
        this.message = message;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onSuccess(UploadResult result) {
        // A null result is treated as a failure even though the request reported success.
        if (result != null) {
            imageInfo.url = result.url;
            imageInfo.thumb = result.thumbnailsUrl;
            message.updateMessageContentInfo(imageInfo);
            // The callback is passed on, so onProcessed is reported only after the cache step
            // succeeds.
            ChatMediaUploader.runFileCheck(result.url, path, callback);
        } else {
            Logger
                    .error("UploadResult on call UploadFileRequest success is null!!! ");
            if (callback != null) {
                callback.onAbandoned();
            }
        }
    }

    @Override
    public void onFailure(RequestResult err) {
        Logger.error("error in call UploadFileRequest: " + err.msg);
        if (callback != null) {
            callback.onAbandoned();
        }
    }
}
