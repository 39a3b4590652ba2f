package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.im.biz.common.voice.ui.VoicePlayButton;

import java.lang.ref.SoftReference;

/**
 * Process-wide singleton. It tracks the one voice button shown as playing and chains playback to
 * the next unplayed incoming voice message in the bound list.
 */
public class VoicePlayController extends VoicePlayController2 {

    private static VoicePlayController instance;
    /**
     * The first caller's context is kept for the life of the process, and later contexts are
     * ignored. The null check has no lock, so call this from one thread.
     */
    public static VoicePlayController getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayController(context);
        }
        return instance;
    }

    private ListView listView;
    private ChatMessageAdapter adapter;
    private AudioPlayer.PlaybackCallback playerListener = new PlayerListener();

    private VoicePlayController(Context context) {
        super(context);

        setPlayListener(playerListener);
    }

    /**
     * While unbound, playNextUnread returns at once, so auto-play stops.
     */
    public void bind(ListView listView, ChatMessageAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    public void unbind() {
        adapter = null;
        listView = null;
    }

    @Override
    public final void stopPlayback() {
        super.stopPlayback();
        stopPlaying();
    }

    /**
     * The reference is cleared only when the button is still playing. A stopped or collected
     * button leaves playingButton as it is.
     */
    public void stopPlaying() {
        VoicePlayButton playing = playingButton != null ? playingButton.get() : null;
        if (playing != null && playing.isPlaying()) {
            playing.stopPlaying();
            playingButton = null;
        }
    }

    /**
     * Held softly so the controller does not keep a list row alive on its own.
     */
    private SoftReference<VoicePlayButton> playingButton;
    /**
     * When a different button takes over, the old one is stopped first. If cancelVoice is set, its
     * pending download is cancelled too. The same button keeps its reference.
     */
    public void switchButton(VoicePlayButton currentPlaying, boolean cancelVoice) {

        VoicePlayButton playing = playingButton != null ? playingButton.get() : null;
        if (playing != null && !currentPlaying.equals(playing)) {
            stopButton(playing, cancelVoice);
            playingButton = null;
        }
        if (playingButton == null) {
            playingButton = new SoftReference<VoicePlayButton>(currentPlaying);
        }
    }

    /**
     * The MediaInfo is cached on the button under its own id as tag key. A reused row refills that
     * object instead of creating a new one.
     */
    public VoicePlayController playVoice(VoicePlayButton button, String voiceUrl, int duration, int index) {

        Context context = button.getContext();
        int tagKey = button.getId();
        MediaInfo voice = (MediaInfo) button.getTag(tagKey);
        if (voice == null) {
            voice = MediaInfoFactory.createMediaInfo(context, index, voiceUrl, duration);
            button.setTag(tagKey, voice);
        } else {
            MediaInfoFactory.fillMediaInfo(context, voice, index, voiceUrl, duration);
        }

        updateState(button, voice);

        return this;
    }

    /**
     * A button shows playing only while the shared AudioPlayer plays this voice's local path. This
     * keeps reused rows from showing another message's state.
     */
    private void updateState(VoicePlayButton button, MediaInfo voice) {
        AudioPlayer player = AudioPlayer.getInstance(button.getContext());
        voice.loaded = player.isPlayingPath(voice.localPath);

        if (voice.loaded) {
            if (!button.isPlaying()) {
                switchButton(button, false);
                button.startPlaying();
            }
        } else {
            if (button.isPlaying()) {
                button.stopPlaying();
            }
        }
    }

    private void stopButton(VoicePlayButton button, boolean cancelVoice) {
        if (button.isPlaying()) {
            button.stopPlaying();
        }

        MediaInfo voice = (MediaInfo) button.getTag(button.getId());
        if (voice != null && cancelVoice) {
            VoiceDownloader.DownloadTask task = voice.source;
            if (task != null) {
                // Only a live, unfinished task is cancelled.
                if (!task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel();
                }
            }
        }
    }

    public void play(VoicePlayButton button) {
        // Switch first so the previous button stops, and its download is cancelled, before this
        // one starts.
        switchButton(button, true);

        MediaInfo voice = (MediaInfo) button.getTag(button.getId());
        super.play(button, voice, new ButtonPlayCallback(button, voice));
    }

    public class ButtonPlayCallback implements VoiceDownloader.DownloadCallback {

        final MediaInfo voice;
        final VoicePlayButton button;

        ButtonPlayCallback(VoicePlayButton button, MediaInfo voice) {
            this.button = button;
            this.voice = voice;
        }

        @Override
        public void onProgress(int percent) {

        }

        @Override
        public void onSuccess() {
            playLocal(button, voice);
        }

        @Override
        public void onFailure() {
            // A failed download counts as a finished play, so the chain moves on to the next
            // message.
            onPlayComplete(voice.index);
        }
    }

    final void onPlayComplete(int index) {
        TaskExecutor.execute(new PlayAtIndexTask(this, index));
    }


    /**
     * 自动播放下一条未播放的语音
     */
    public void playNextUnread(int index) {

        if (listView == null || adapter == null) {
            return;
        }

        int count = adapter.getCount();
        if (count == 0) {
            return;
        }

        // Candidates come after the message just played. For example, index 5 means the first
        // message with getIndex() >= 6. At most one message is started per call.
        index += 1;

        for (int i =0;i <count; i++) {
            ChatMessage message = adapter.getMessage(i);

            if (message != null && message.getIndex() >= index) {

                // Only incoming messages of content type 2 are considered, and the played flag
                // (set by markPlayed) excludes them.
                if (!message.isOwner() && message.getContentType() == 2) {
                    if (!message.hasCustomFlag(ChatMessage.FLAG_CUSTOM_STATE_AUDIO_HAD_PLAY)) {
                        playMessageAsync(listView.getContext(), message);
                        break;
                    }
                }
            }
        }
    }

    // 下载并播放
    private void playMessageAsync(Context context, ChatMessage message) {

        TaskExecutor.executeAsync(new PlayMessageTask(this, message, context));
    }

    void onVoiceReady(ChatMessage message, MediaInfo voice) {
        // The auto-played message has no button here, so the list refresh redraws its row state.
        playLocal(null, voice);
        markPlayed(message);

        // The adapter may have been unbound while the download ran.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void markPlayed(ChatMessage message) {
        // 标识: 语音已经播放过
        message.setCustomFlags(ChatMessage.FLAG_CUSTOM_STATE_AUDIO_HAD_PLAY);
        // Persisted so the flag survives a reload and playNextUnread keeps skipping this message.
        MessageBroker.getInstance().updateCustomFlags(message);

    }
    

    class PlayerListener implements AudioPlayer.PlaybackCallback {

        @Override
        public void onPrepared(int seconds) {

        }

        @Override
        public void onError(String errorMsg) {

            // Errors and stops only reset the button; they do not advance to the next message.
            stopPlaying();
        }

        @Override
        public void onStop(int index, String url) {
            stopPlaying();
        }

        @Override
        public void onComplete(int index, String file) {
            Log.d("VoicePlayController", "voice play complete, index: " + index + " -- file:" + file);
            stopPlaying();

            // A negative index has no list position, so nothing is chained after it.
            if (index >= 0) {
                // 播放下一条
                onPlayComplete(index);
            }
        }
    }
}
