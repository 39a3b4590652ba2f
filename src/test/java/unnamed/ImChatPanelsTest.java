package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import cn.brivovia.im.biz.chat.ui.EmotionSelector;
import cn.brivovia.im.biz.common.activity.IMSubActivity;

import imrelay.ImRelayClient;

import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The chat page's input panels: an emotion from the emotion panel, a camera picture from the + panel, a held-and-released voice message. */
@RunWith(RobolectricTestRunner.class)
public class ImChatPanelsTest {
    static final long ME = 9301L;
    static final long PEER = 9302L;

    @Before
    public void startStandIns() throws Exception {
        ImPages.start();
        // a microphone hearing a 440 Hz tone in real time (8 kHz, 16 bit)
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

    /** The player of the host reads an AMR file's length as 14-byte frames of 20 ms (the recorder's mode). */
    static void amrPlayer() {
        final int[] duration = {0};
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                duration[0] = (int) ((new java.io.FileInputStream(fd).getChannel().size() - 6) / 14 * 20);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return "amr:" + duration[0];
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration[0], 0));
    }

    @After
    public void stopStandIns() throws Exception {
        ImPages.stop();
    }

    @Test
    public void emotionPictureAndVoiceReachThePeer() throws Exception {
        ImPages.signIn(ME, "Me");
        ImRelayClient peer = new ImRelayClient(ImPages.relay.getPort(), PEER);
        Bundle args = new Bundle();
        args.putLong("extra_args_target_id", PEER);
        IMSubActivity chat = ImPages.open(3020, args);

        // The smiley opens the emotion panel; the first emotion goes into the input and is sent.
        chat.findViewById(R.id.im_chat_btn_emoticon).performClick();
        final EmotionSelector emotions = (EmotionSelector) chat.getWindow().getDecorView().findViewById(R.id.panel_for_emotion);
        assertTrue(settle(() -> emotions.getVisibility() == View.VISIBLE));
        GridView page = firstGrid(emotions);
        assertNotNull(page);
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        EditText input = (EditText) chat.getWindow().getDecorView().findViewById(R.id.et_input);
        String emotion = input.getText().toString();
        assertFalse(emotion.isEmpty());
        chat.getWindow().getDecorView().findViewById(R.id.im_chat_send_button).performClick();
        JSONObject text = next(peer);
        assertEquals(emotion, text.getJSONObject("DATA").getString("content"));

        // The + opens the picture panel; a camera picture goes out as an uploaded picture.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chat.getWindow().getDecorView().findViewById(R.id.im_chat_btn_attach).performClick();
        final View extend = chat.getWindow().getDecorView().findViewById(R.id.panel_extend);
        assertTrue(settle(() -> extend.getVisibility() == View.VISIBLE && emotions.getVisibility() != View.VISIBLE));
        GridView media = (GridView) extend.findViewById(R.id.media_picker_menu);
        media.getAdapter().getView(1, null, media).performClick();
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        JSONObject picture = next(peer);
        assertEquals(3, picture.getJSONObject("DATA").getInt("type"));
        assertTrue(new JSONObject(picture.getJSONObject("DATA").getString("content")).getString("url").contains("/files/upload"));

        // Holding the record button and releasing sends a voice message (the user lets the app use the microphone).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        amrPlayer();
        chat.getWindow().getDecorView().findViewById(R.id.im_chat_voice_toggle).performClick();
        View record = chat.getWindow().getDecorView().findViewById(R.id.chat_voice_record_button);
        assertEquals(View.VISIBLE, record.getVisibility());
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        JSONObject voice = next(peer);
        // A voice message (type 2) of the seconds held, pointing at the uploaded recording.
        assertEquals(2, voice.getJSONObject("DATA").getInt("type"));
        JSONObject recording = new JSONObject(voice.getJSONObject("DATA").getString("content"));
        assertTrue(recording.toString(), recording.getInt("length") >= 2 && recording.getInt("length") <= 4);
        assertTrue(recording.getString("url").contains("/files/upload"));
        peer.close();
    }

    /** Runs the main looper as time passes on a device (its clock moves on 50 ms a round) until done holds. */
    static boolean settle(java.util.concurrent.Callable<Boolean> done) throws Exception {
        return ImPages.settle(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.call();
        });
    }

    /** The next chat message the peer receives (about 20 s at most). */
    static JSONObject next(ImRelayClient peer) throws Exception {
        final JSONObject[] push = {null};
        settle(() -> {
            JSONObject line = peer.next(50);
            if (line != null && line.optInt("ACTIONID") == 200) {
                push[0] = line;
            }
            return push[0] != null;
        });
        assertNotNull(push[0]);
        return push[0];
    }

    static GridView firstGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = firstGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
