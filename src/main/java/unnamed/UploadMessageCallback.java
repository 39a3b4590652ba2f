/*
 * Receives the outcome of a voice file upload for a message. On success the returned url is
 * written into the voice info and the message, and RenameFileTask is queued; that task reads this
 * object's fields and finally calls onProcessed. A null result or a failure calls onAbandoned
 * instead, so each outcome reaches the preprocess callback once when one is set.
 */
package unnamed;

import android.content.Context;

import app.velritia.cn.model.parcel.RequestResult;
import app.velritia.cn.model.parcel.UploadResult;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import java.io.File;

final class UploadMessageCallback implements UploadRequester.UploadListener {
    final VoiceJsonCodec.VoiceInfo contentInfo;
    final ChatMessage message;
    final Context context;
    final File file;
    final MessagePreprocessor.PreprocessCallback callback;

    UploadMessageCallback(VoiceJsonCodec.VoiceInfo contentInfo, ChatMessage message,
                                 Context context, File file, MessagePreprocessor.PreprocessCallback callback) {
        this.contentInfo = contentInfo;
        this.message = message;
        this.context = context;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onSuccess(UploadResult result) {
        // A null result abandons the message.
        if (result != null) {
            // The url is set before the task is queued, because RenameFileTask derives the new
            // file path from it.
            contentInfo.url = result.url;
            message.updateMessageContentInfo(contentInfo);
        } else {
            Logger.d("UploadResult on call UploadFileRequest success is null!!! ");
            if (callback != null) {
                callback.onAbandoned();
            }
            return;
        }

        // The rename runs on TaskExecutor, not in this callback, and onProcessed is called only
        // when it finishes.
        TaskExecutor.execute(new RenameFileTask(this));
    }

    @Override
    public void onFailure(RequestResult result) {
        Logger.d("error in call UploadFileRequest: " + result.msg);
        if (callback != null) {
            callback.onAbandoned();
        }
    }

}
