/*
 * Uploads chat media before a message is sent. A picture goes to TaskExecutor as a
 * PictureUploadTask, which calls uploadPictureContent to compress the file and upload the
 * compressed copy through UploadRequester. PictureUploadCallback then writes the server URLs into
 * the image info and calls runFileCheck, whose FileCheckTask caches the file under that URL and
 * reports the result. Audio skips the executor: the upload starts on the calling thread with
 * UploadMessageCallback. The failure paths here call onAbandoned when a callback is given.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import java.io.File;

import unnamed.ImageJsonCodec.ImageInfo;
import unnamed.VoiceJsonCodec.VoiceInfo;

public class ChatMediaUploader {


    public static void uploadPicture(Context context, ChatMessage message,
                                     MessagePreprocessor.PreprocessCallback callback) {
        TaskExecutor.execute(new PictureUploadTask(message, context, callback));
    }

    static void uploadPictureContent(Context context, ChatMessage message, ImageInfo image,
                                     MessagePreprocessor.PreprocessCallback callback) {
        String imgPath = image.url;
        Uri imgUri = Uri.fromFile(new File(imgPath));
        File tmpFile = BitmapUtil.createImageFile(context);
        // Out array with two slots: whatever compressImage writes into it is sent as width and
        // height. It stays 0 and 0 if nothing is written.
        int[] widthAndHeight = new int[]{0, 0};
        String newImgPath = BitmapUtil.compressImage(context, imgUri, tmpFile,
                BitmapUtil.MAX_SIZE, 0, widthAndHeight);
        // A null path from compression means no upload is tried, and the message is abandoned.
        if (newImgPath == null) {
            if (callback != null) {
                callback.onAbandoned();
            }
        } else {
            Uri newImgUri = Uri.fromFile(new File(newImgPath));
            // Thumbnail size is 125 dp run through InputUtil.dipToPx and passed to the upload as
            // text.
            int thumbSize = InputUtil.dipToPx(context, 125.0f);
            // The upload sends the compressed copy, not the original at image.url.
            // PictureUploadCallback keeps newImgPath so that the compressed file is the one cached
            // afterward.
            new UploadRequester(new PictureUploadCallback(image, message,
                    newImgPath, callback)).uploadFile(newImgUri,
                    3, widthAndHeight[0],
                    widthAndHeight[1], String.valueOf(thumbSize), "jpg");
        }
    }

    static void runFileCheck(String url, String path, MessagePreprocessor.PreprocessCallback callback) {
        TaskExecutor.execute(new FileCheckTask(url, path, callback));
    }

    public static void uploadAudio(Context context, ChatMessage message, MessagePreprocessor.PreprocessCallback callback) {
        // The cast assumes the content info is a VoiceInfo; any other content type throws
        // ClassCastException.
        VoiceInfo content = (VoiceInfo) message.getMessageContentInfo();
        if (content != null) {
            File file = new File(content.url);
            Uri localUri = Uri.fromFile(file);
            new UploadRequester(new UploadMessageCallback(content, message,
                    context, file, callback)).uploadFile(localUri,
                    7);
        } else {
            Logger
                    .error("upload file fail for can not unmarshaller audio info from chat message object");
            if (callback != null) {
                callback.onAbandoned();
            }
        }

    }

}
