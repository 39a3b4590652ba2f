package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import app.velritia.cn.activity.BaseSubActivity;

import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Job 5, posting with an image: the editor (1067) takes a camera photo, uploads it and sends the thread. */
@RunWith(RobolectricTestRunner.class)
public class ForumPhotoPostTest {

    /** A thread with a photo from the camera: the photo is uploaded first and the thread carries its attachment. */
    @Test
    public void threadWithAPhotoCarriesItsAttachment() throws Exception {
        ApiServer server = GuildPages.start();
        // only this test's threads (not the stand-in's data file)
        server.collection("forum.Thread").clear();
        ForumPostingTest.signIn(7104);
        BaseSubActivity editor = ForumPostingTest.editorFromBoard(815);
        // the device has a camera app
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        ShownControls.tap(editor.findViewById(R.id.forum_picture_panel));
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);

        ForumPostingTest.write(editor, "Map photo", "where the chest is");
        for (long end = System.currentTimeMillis() + 20000; server.list("forum.Thread").isEmpty() && System.currentTimeMillis() < end; ) {
            GuildPages.runRequests();
            Thread.sleep(20);
        }
        List<JSONObject> threads = server.list("forum.Thread");
        assertEquals(1, threads.size());
        assertTrue(server.received.contains("forum.topic.uploadImage"));
        assertFalse(threads.get(0).getString("aids").isEmpty());
    }

}
