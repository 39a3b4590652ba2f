/*
 * Plays one local audio file at a time through a single shared MediaPlayer. It asks for transient
 * audio focus before each start and gives focus up on completion, stop or error. A play call stops
 * any current clip, records the id and path, and, once focus is granted, prepares a player from
 * the file, starts it and sends its duration to listeners. Listeners are held through soft
 * references, and each notification skips cleared ones. When the stream type is not the music
 * stream, the music stream is muted for the length of playback.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class AudioPlayer implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener {
    private static AudioPlayer instance;
    /**
     * A value of -1 with a null currentPath means nothing is loaded; both are reset together after
     * stop, completion or a play error.
     */
    private int currentId = -1;
    private String currentPath;
    private int streamType = AudioManager.STREAM_MUSIC;
    /**
     * Entries can read null once their listener is collected; cleared entries stay in the list and
     * are skipped when notifying.
     */
    private ArrayList<SoftReference<PlaybackCallback>> listeners = new ArrayList();
    private MediaPlayer player;
    private AudioManager audioManager;

    public interface PlaybackCallback {
        void onComplete(int audioId, String audioUri);
        void onError(String errorMsg);
        void onPrepared(int durationMs);
        void onStop(int audioId, String audioUri);
    }

    /**
     * Lazily creates the one instance from the first caller's context; contexts passed later are
     * ignored.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context);
        }
        return instance;
    }

    private AudioPlayer(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public AudioPlayer addListener(PlaybackCallback listener) {
        this.listeners.add(new SoftReference(listener));
        return this;
    }

    public AudioPlayer removeListener(PlaybackCallback listener) {
        // Walks backward so removing an index does not shift entries not yet visited; every entry
        // holding the same listener is removed.
        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            if (this.listeners.get(i).get() == listener) {
                this.listeners.remove(i);
            }
        }
        return this;
    }

    /**
     * Mutes the music stream only while playback uses another stream. Playing on the music
     * stream itself leaves it audible.
     */
    private void muteStream() {
        if (this.streamType != AudioManager.STREAM_MUSIC) {
            this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
    }

    private void unmuteStream() {
        if (this.streamType != AudioManager.STREAM_MUSIC) {
            this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    public boolean isPlayingPath(String audioPath) {
        return this.currentPath != null && this.currentPath.equals(audioPath) && this.player != null && this.player.isPlaying();
    }

    /**
     * STREAM_NOTIFICATION stays in effect for later plays until stop() resets the type to the music
     * stream.
     */
    public AudioPlayer useVoiceCallStream() {
        this.streamType = AudioManager.STREAM_NOTIFICATION;
        return this;
    }

    public void play(int audioId, String audioPath) {
        // Switching clips stops the old one first, so listeners get onStop for it, while keeping
        // the chosen stream type.
        if (this.currentPath != null) {
            stopInternal(false);
        }
        this.currentId = audioId;
        this.currentPath = audioPath;
        // Requests transient focus; only a granted request starts playback, and anything else is
        // reported as an error.
        onFocusResult(this.audioManager.requestAudioFocus(this, this.streamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
    }

    public void onAudioFocusChange(int focusChange) {
    }

    private void onFocusResult(int result) {
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            onFocusGained();
        } else {
            onFocusLost();
        }
    }

    private void onFocusLost() {
        for (SoftReference<PlaybackCallback> listener : this.listeners) {
            if (!(listener == null || listener.get() == null)) {
                listener.get().onError("fail to focus audio");
            }
        }
        this.audioManager.abandonAudioFocus(this);
    }

    private void onFocusGained() {
        muteStream();
        this.player = startPlayer(this.currentPath);
        // startPlayer returns null for any failure while opening, preparing or starting, which
        // ends in onPlayError.
        if (this.player == null) {
            onPlayError();
            return;
        }
        int duration = this.player.getDuration();
        for (SoftReference<PlaybackCallback> listener : this.listeners) {
            if (!(listener == null || listener.get() == null)) {
                listener.get().onPrepared(duration);
            }
        }
    }

    private void onPlayError() {
        // State is cleared before listeners hear of the error, so they see nothing loaded.
        this.currentId = -1;
        this.currentPath = null;
        this.audioManager.abandonAudioFocus(this);
        unmuteStream();
        for (SoftReference<PlaybackCallback> listener : this.listeners) {
            if (!(listener == null || listener.get() == null)) {
                listener.get().onError("Media player run execption");
            }
        }
    }

    private MediaPlayer createPlayer(String path) throws IOException {
        return createPreparedPlayer(path, this.streamType);
    }

    private MediaPlayer createPreparedPlayer(String audioPath, int audioStreamType) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        FileInputStream inputStream = null;
        // prepared stays false on any exception, so the finally block releases the half-built
        // player before the exception propagates.
        boolean prepared = false;
        try {
            mediaPlayer.setAudioStreamType(audioStreamType);
            inputStream = new FileInputStream(audioPath);
            mediaPlayer.setDataSource(inputStream.getFD());
            mediaPlayer.prepare();
            prepared = true;
        } finally {
            if (!prepared) {
                mediaPlayer.release();
            }
            // Closing the stream is allowed once setDataSource has returned; the descriptor is
            // only needed for that call.
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return mediaPlayer;
    }

    /**
     * Opens its own prepared player on the music stream just to read the length, leaving current
     * playback untouched; returns milliseconds or -1 on any failure.
     */
    public int getDurationOf(String audioPath) {
        MediaPlayer mediaPlayer = null;
        int duration;
        try {
            mediaPlayer = createPreparedPlayer(audioPath, AudioManager.STREAM_MUSIC);
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            duration = -1;
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return duration;
    }

    private MediaPlayer startPlayer(String audioPath) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = createPlayer(audioPath);
            // Registering this object routes the clip's natural end to onCompletion, which does
            // the cleanup.
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    public void onCompletion(MediaPlayer mp) {
        mp.reset();
        mp.release();
        // The field is cleared only when the finished player is still the current one.
        if (this.player != null && this.player.equals(mp)) {
            this.player = null;
        }
        this.audioManager.abandonAudioFocus(this);
        unmuteStream();
        // Copies are taken so listeners get the finished clip's id and path before the fields are
        // cleared.
        int id = this.currentId;
        String path = this.currentPath;
        for (SoftReference<PlaybackCallback> listener : this.listeners) {
            if (!(listener == null || listener.get() == null)) {
                listener.get().onComplete(id, path);
            }
        }
        this.currentId = -1;
        this.currentPath = null;
    }

    public void stop() {
        stopInternal(true);
    }

    /**
     * restoreToNormalStream is true only when called from stop(); play() passes false, so a stream
     * chosen by useVoiceCallStream survives the switch.
     */
    private void stopInternal(boolean restoreToNormalStream) {
        if (this.player != null) {
            this.player.stop();
            this.player.reset();
            this.player.release();
            this.player = null;
        }
        this.audioManager.abandonAudioFocus(this);
        // Unmuting must come before the stream type is reset, because unmuteStream only acts while
        // the type is not the music stream; reversing the two would leave music muted.
        unmuteStream();
        if (restoreToNormalStream && this.streamType != AudioManager.STREAM_MUSIC) {
            this.streamType = AudioManager.STREAM_MUSIC;
        }
        // Listeners get onStop even when nothing was playing, with -1 and null in that case.
        for (SoftReference<PlaybackCallback> listener : this.listeners) {
            if (!(listener == null || listener.get() == null)) {
                listener.get().onStop(this.currentId, this.currentPath);
            }
        }
        this.currentId = -1;
        this.currentPath = null;
    }
}
