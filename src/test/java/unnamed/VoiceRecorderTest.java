package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Voice messages: VoiceRecorder reads the microphone (fed a tone here) and encodes it to AMR
 * through AmrEncoder (native amrEncode stand-in over opencore AMR-NB); VoiceManager plays clips.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VoiceRecorderTest {

    /** A microphone hearing a 440 Hz tone, delivering samples in real time (8 kHz, 16 bit). */
    @Before
    public void microphone() {
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            int sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i + 1 < sizeInBytes; i += 2, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 8000.0));
                    audioData[offsetInBytes + i] = (byte) v;
                    audioData[offsetInBytes + i + 1] = (byte) (v >> 8);
                }
                return sizeInBytes;
            }
        });
    }

    @Test
    public void aRecordingIsSavedAsAmr() throws Exception {
        File file = File.createTempFile("voice", ".amr");
        final long[] saved = {-1};
        VoiceRecorder recorder = new VoiceRecorder(new VoiceRecorder.RecordListener() {
            @Override
            public void onRecordAborted() {
                saved[0] = -2;
            }

            @Override
            public void onVolumeChanged(int volume) {
            }

            @Override
            public void onFileSaved(long fileSize) {
                saved[0] = fileSize;
            }
        });
        assertTrue(recorder.startRecording(file.getPath()));
        Thread.sleep(400);
        // A kept recording ends the way VoiceRecordHelper.abortRecording ends it (requestStop
        // discards the file instead).
        recorder.cancelRecording();
        for (int i = 0; i < 100 && saved[0] == -1; i++) {
            Thread.sleep(50);
        }
        byte[] amr = Files.readAllBytes(file.toPath());
        assertTrue(saved[0] > 0);
        assertEquals("#!AMR\n", new String(amr, 0, 6, "US-ASCII"));
        // startRecording uses mode 1 (MR515): each frame opens with header byte (1 << 3) | 4
        // and is 14 bytes long.
        assertEquals(0x0C, amr[6] & 0xff);
        assertTrue(amr.length > 6 + 14 * 5);
        assertEquals(0, (amr.length - 6) % 14);
    }

    /** A replayed clip (VoiceRecordDialog's play icon) tells its own listener, not the listeners of earlier plays. */
    @Test
    public void eachPlayTellsOnlyItsOwnListener() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        final int[] heard = new int[2];
        for (int i = 0; i < 2; i++) {
            final int play = i;
            MediaInfo clip = new MediaInfo();
            MediaInfoFactory.fillMediaInfo(context, clip, -1, File.createTempFile("voice", ".amr").getPath(), 1000);
            VoiceManager.getInstance(context).playWithoutDownload(new cn.brivovia.im.biz.common.voice.ui.VoicePlayButton(context), clip,
                    new AudioPlayer.PlaybackCallback() {
                        public void onComplete(int audioId, String audioUri) {
                            heard[play]++;
                        }

                        public void onError(String errorMsg) {
                            heard[play]++;
                        }

                        public void onPrepared(int durationMs) {
                            heard[play]++;
                        }

                        public void onStop(int audioId, String audioUri) {
                            heard[play]++;
                        }
                    });
        }
        assertEquals(1, heard[0]);
    }

    @Test
    public void aStoppedRecordingIsDiscarded() throws Exception {
        File file = File.createTempFile("voice", ".amr");
        final boolean[] aborted = {false};
        VoiceRecorder recorder = new VoiceRecorder(new VoiceRecorder.RecordListener() {
            @Override
            public void onRecordAborted() {
                aborted[0] = true;
            }

            @Override
            public void onVolumeChanged(int volume) {
            }

            @Override
            public void onFileSaved(long fileSize) {
            }
        });
        assertTrue(recorder.startRecording(file.getPath()));
        Thread.sleep(200);
        // What VoiceRecordHelper does for a recording that is too short.
        recorder.requestStop();
        for (int i = 0; i < 100 && !aborted[0]; i++) {
            Thread.sleep(50);
        }
        assertTrue(aborted[0]);
        assertTrue(!file.exists());
    }
}
