/*
 * Prepares one chat message's voice for playback. It builds a MediaInfo from the message's voice
 * info and asks the controller to ensure the file is downloaded. When ensureDownloaded returns
 * false, onVoiceReady is called at once; otherwise PlayCallback continues after the download.
 */
package unnamed;

import android.content.Context;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

class PlayMessageTask implements Runnable {
    final VoicePlayController outer;
    final Context context;
    final ChatMessage message;

    PlayMessageTask(VoicePlayController controller, ChatMessage message, Context context) {
        this.outer = controller;
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        // The message content must be a VoiceInfo, or the cast throws. A null content does
        // nothing.
        VoiceJsonCodec.VoiceInfo voiceInfo = (VoiceJsonCodec.VoiceInfo) message
                .getMessageContentInfo();
        if (voiceInfo != null) {

            MediaInfo voice = MediaInfoFactory.createMediaInfo(context, message.getIndex(), voiceInfo.url, voiceInfo.length);

            if (!outer.ensureDownloaded(voice, new PlayCallback(this, voice))) {
                outer.onVoiceReady(message, voice);
            }
        }
    }
}
