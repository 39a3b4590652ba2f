/*
 * Download callback for one voice. On success it hands the owning task's message and the voice to
 * the controller's onVoiceReady. On failure it reports the voice's index through onPlayComplete.
 * Progress updates are ignored.
 */
package unnamed;

// 下载完成后播放
class PlayCallback implements VoiceDownloader.DownloadCallback {
    final PlayMessageTask outer;
    final MediaInfo voice;

    PlayCallback(PlayMessageTask task, MediaInfo voice) {
        this.outer = task;
        this.voice = voice;
    }

    @Override
    public void onProgress(int percent) {

    }

    @Override
    public void onSuccess() {
        outer.outer.onVoiceReady(outer.message, voice);
    }

    @Override
    public void onFailure() {
        outer.outer.onPlayComplete(voice.index);
    }
}
