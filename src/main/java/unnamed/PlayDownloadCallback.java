/*
 * Download callback for a voice message: on success it plays the downloaded file through the
 * manager's controller with the same button and message, on failure it shows a Toast, and progress
 * is ignored.
 */
package unnamed;

import android.widget.Toast;

import cn.brivovia.im.biz.common.voice.ui.VoicePlayButton;

/**
 * 语音播放下载时的下载回调
 * 主要处理了playLocal
 */
class PlayDownloadCallback implements VoiceDownloader.DownloadCallback {

    final VoiceManager manager;
    final VoicePlayButton button;
    final MediaInfo item;

    PlayDownloadCallback(VoiceManager manager, VoicePlayButton button, MediaInfo item) {
        this.manager = manager;
        this.button = button;
        this.item = item;
    }

    @Override
    public void onProgress(int progress) {
        // Not impl
    }

    @Override
    public void onSuccess() {
        manager.controller.playLocal(button, item);
    }

    @Override
    public void onFailure() {
        Toast.makeText(manager.context, "语音下载失败", Toast.LENGTH_SHORT).show();
    }
}
