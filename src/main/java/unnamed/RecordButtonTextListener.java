/*
 * Keeps the voice button's label in step with the gesture: the cancel hint when onSelected reports
 * cancelled, and the normal record hint otherwise.
 */
package unnamed;

import android.content.Context;

import cn.brivovia.im.biz.common.voice.ui.VoiceRecordButton;

class RecordButtonTextListener implements VoiceRecordButton.SelectListener {

    final Context context;

    final ChatViewsHandler handler;

    RecordButtonTextListener(ChatViewsHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onSelected(boolean cancelled) {
        if (cancelled) {
            handler.voiceRecordButton.setText(context.getString(R.string.chat_voice_button_tip_cancel));
        } else {
            handler.voiceRecordButton.setText(context.getString(R.string.chat_voice_button_tip));
        }
    }
}
