/*
 * Bridges recorder events to the voice manager: when recording begins it stops any playback on the
 * shared AudioPlayer, it measures a recorded file's duration through that same player, and it
 * forwards the saved file's path and duration to the RecordStatusListener.
 */
package unnamed;

/**
 * 录音回调，主要处理了语音是否能录制和录制完成提示
 */
class ManagerRecorderCallback implements VoiceRecordHelper.RecordCallback {

    final VoiceManager manager;
    final VoiceManager.RecordStatusListener listener;

    ManagerRecorderCallback(VoiceManager manager, VoiceManager.RecordStatusListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onRecordBegin() {
        // kill playing
        AudioPlayer.getInstance(manager.context).stop();
    }

    @Override
    public int getDuration(String path) {
        return AudioPlayer.getInstance(manager.context).getDurationOf(path);
    }

    @Override
    public void onRecordSaved(String path, int duration) {
        listener.onRecordFinished(path, duration);
    }
}
