/*
 * Process-wide entry point for voice messages. getInstance creates one instance on the first call
 * and keeps that first context; play hands a message to VoicePlayController2, which downloads it
 * when needed and plays it through PlayDownloadCallback. startRecording builds a
 * VoiceRecordHelper, wires in ManagerRecorderCallback and gives the recorder to the listener,
 * which then drives the recording.
 */
package unnamed;

import android.content.Context;

import cn.brivovia.im.biz.common.voice.ui.VoicePlayButton;

/**
 * VoiceManager
 * 1. Play "local" voice message
 * 2. Record voice message
 *
 */
public class VoiceManager {

    Context context; // for toast
    VoicePlayController2 controller;


    private static VoiceManager instance;
    public static VoiceManager getInstance(Context context) {
        // Only the first call's context is kept; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new VoiceManager(context);
        }
        return instance;
    }

    private VoiceManager(Context context) {
        this.context = context;
        controller = new VoicePlayController2(context);
    }

    public void play(VoicePlayButton button, MediaInfo msg, AudioPlayer.PlaybackCallback listener) {
        // Each call replaces the playback listener registered by the previous call.
        controller.setPlayListener(listener);
        controller.play(button, msg, new PlayDownloadCallback(this, button, msg));
    }

    public void playWithoutDownload(VoicePlayButton button, MediaInfo msg, AudioPlayer.PlaybackCallback listener) {
        controller.setPlayListener(listener);
        // Skips the download check, so msg.localPath must already hold the file.
        controller.playLocal(button, msg);
    }


    public void startRecording(RecordPanel panel, int minDuration, int maxDuration, RecordStatusListener listener) {
        // Null arguments fail before any recorder is created.
        if (panel == null) {
            throw new NullPointerException("recording view can not be null");
        } else if (listener == null) {
            throw new NullPointerException("record status listener can not be null");
        }
        VoiceRecordHelper controller = new VoiceRecordHelper(context, panel, minDuration, maxDuration);
        controller.setCallback(new ManagerRecorderCallback(this, listener));
        listener.onRecorderCreated(controller);
    }

    public void startRecording(RecordPanel panel, RecordStatusListener listener) {
        // Uses 600 and 60000 as the default minimum and maximum durations.
        startRecording(panel, 600, 60000, listener);
    }

    public interface RecordStatusListener {
        void onRecorderCreated(VoiceRecordListener2 controller);
        void onRecordFinished(String path, int duration);
    }
}
