/*
 * Plays voice messages on the shared AudioPlayer. play refuses while the message's earlier
 * download task is still running; otherwise ensureDownloaded either finds the local file or starts
 * a VoiceDownloader task stored in msg.source. playLocal toggles: a tap on the message already
 * playing stops it, and a tap on any other starts it. The listener from setPlayListener is held
 * through a SoftReference, so the controller does not keep it strongly reachable.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.brivovia.im.biz.common.voice.ui.VoicePlayButton;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * 语音本地播放控制
 * 1.处理一键播放
 * 2.处理连续播放,单击播放过程中点击语音条停止或播放其他语音
 *
 */
public class VoicePlayController2 {

    public final boolean enabled = true;
    public final String tag = "VoicePlayController";
    AudioPlayer player;
    /**
     * Starts out empty, so the first setPlayListener passes null to removeListener.
     */
    private SoftReference<AudioPlayer.PlaybackCallback> playListener = new SoftReference<AudioPlayer.PlaybackCallback>(null);

    public VoicePlayController2(
            Context context) {
        this.player = AudioPlayer.getInstance(context);
    }


    /**
     * Each call replaces the listener this controller added to the shared player before.
     */
    public void setPlayListener(AudioPlayer.PlaybackCallback listener) {
        if (player != null) {
            player.removeListener(playListener.get());
            player.addListener(listener);
            playListener = new SoftReference<AudioPlayer.PlaybackCallback>(listener);
        }
    }
    /**
     * 停止播放
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    public void play(VoicePlayButton button, MediaInfo msg, VoiceDownloader.DownloadCallback callback) {
        Context context = button.getContext();
        if (msg.source != null) {
            // A task that is neither cancelled nor finished means a download is in progress, so a
            // second tap only shows a tip instead of starting another download.
            if (!msg.source.isCancelled() && msg.source.getStatus() != AsyncTask.Status.FINISHED) {
                Toast.makeText(context, context.getString(R.string.tip_voice_dl_downloading), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!ensureDownloaded(msg, callback))
            playLocal(button, msg);
    }

    /**
     * Returns true when a download was started and the callback will play it later, and false when
     * the cached file exists so the caller plays it now.
     */
    public boolean ensureDownloaded(MediaInfo msg, VoiceDownloader.DownloadCallback callback) {
        boolean needAsync = true;
        // use cache
        File file = new File(msg.localPath);
        if (file.exists()) {
            needAsync = false;
        } else {
            // cancel old AsyncTask
            if (msg.source != null && !msg.source.isCancelled()) {
                // The previous task is cancelled before a new one replaces it in msg.source.
                msg.source.cancel(true);
            }
            // start download ...
            msg.source = VoiceDownloader.download(msg.url, msg.localPath, callback);
        }
        return needAsync;
    }


    /**
     * 播放语音消息
     */
    public void playLocal(VoicePlayButton button, MediaInfo msg) {
        int index = msg.index;
        String path = msg.localPath;
        if (player != null) {
            // 如果不是同一条语音消息,则要处理上一条消息的显示并处理一键播放
            if (player.isPlayingPath(path)) {
                player.stop();
                if (button != null) {
                    button.stopPlaying();
                }
            } else {
                // msg.failed is passed as the mode that selects the voice-call stream.
                playFile(index, path, msg.failed);
                if (button != null) {
                    // 处理显示成开始播放
                    button.startPlaying();
                }
            }
        }
    }

    private void playFile(int index, String localPath, boolean mode) {
        // 如果之前已经那耳机点击了红点，则后面播放走听筒
        if (mode) {
            // A false mode leaves the player's stream as it currently is.
            player.useVoiceCallStream();
        }
        player.play(index, localPath);
    }
}
