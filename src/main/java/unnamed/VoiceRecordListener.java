/*
 * Connects the voice manager to the chat screen. Each recorder it creates is attached to the
 * record button, and each finished recording's path and duration go to the handler callback when
 * one is set.
 */
package unnamed;

class VoiceRecordListener implements VoiceManager.RecordStatusListener {

    final ChatViewsHandler handler;

    VoiceRecordListener(ChatViewsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onRecorderCreated(VoiceRecordListener2 recordListener) {
        handler.voiceRecordButton.setRecordCallback(recordListener);
    }

    @Override
    public void onRecordFinished(String localPath, int duration) {
        if (handler.callback != null) {
            handler.callback.onVoiceRecorded(localPath, duration);
        }
    }
}
