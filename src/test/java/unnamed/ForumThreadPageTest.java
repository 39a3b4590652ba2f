package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.velritia.cn.AppLauncher;
import app.velritia.cn.activity.BaseSubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.service.RequestService;
import app.velritia.cn.net.service.BrivoViaRequestService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/**
 * Job 5, read a thread: page 1066 opened with a thread id asks the stand-in for the thread and
 * lists it: the thread header plus one row per reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumThreadPageTest {

    @Test
    public void threadPageListsTheReplies() throws Exception {
        BrivoViaClientApplication app = (BrivoViaClientApplication) RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        ApiServer server = ApiServer.shared();
        app.enabled = true;
        server.collection("forum.Thread").put("9101", new JSONObject().put("tid", 9101).put("fid", 803).put("gameId", 0)
                .put("author", 7003).put("subject", "Map notes").put("message", "where the chests are").put("dateline", 1700000000L));
        for (int i = 1; i <= 2; i++) {
            server.collection("forum.Post").put("910" + i, new JSONObject().put("pid", 9100 + i).put("tid", 9101).put("fid", 803)
                    .put("author", 7004).put("message", "reply " + i).put("dateline", 1700000000L + i).put("floor", i + 1));
        }

        Bundle args = new Bundle();
        args.putInt("tid", 9101);
        Intent intent = Navigator.buildIntent(app, Navigator.getHostActivity(1066), 1066, args, false);
        BaseSubActivity activity = (BaseSubActivity) Robolectric.buildActivity(Navigator.getHostActivity(1066), intent).setup().get();
        ForumThreadFragment page = (ForumThreadFragment) activity.getCurrentFragment();

        java.lang.reflect.Method handle = RequestService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (long end = System.currentTimeMillis() + 20000; page.postAdapter.getCount() == 0 && System.currentTimeMillis() < end; ) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    // On this (main) thread: Robolectric hands the reply to the page on the sender's thread.
                    handle.invoke(Robolectric.buildService(BrivoViaRequestService.class, started).create().get(), started);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("the thread and its replies listed", 3, page.postAdapter.getCount());
        assertEquals("reply 1", page.postAdapter.posts.get(0).message);
    }

    /** A subject with a percent sign still shows decoded in the thread's header. */
    @Test
    public void subjectWithAPercentSignShowsDecoded() throws Exception {
        BrivoViaClientApplication app = (BrivoViaClientApplication) RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        ApiServer server = ApiServer.shared();
        app.enabled = true;
        server.collection("forum.Thread").put("9201", new JSONObject().put("tid", 9201).put("fid", 803).put("gameId", 0)
                .put("author", 7003).put("subject", "Sale 50% &amp; more").put("message", "prices inside").put("dateline", 1700000000L));
        server.collection("forum.Post").put("9202", new JSONObject().put("pid", 9202).put("tid", 9201).put("fid", 803)
                .put("author", 7004).put("message", "thanks").put("dateline", 1700000001L).put("floor", 2));

        Bundle args = new Bundle();
        args.putInt("tid", 9201);
        Intent intent = Navigator.buildIntent(app, Navigator.getHostActivity(1066), 1066, args, false);
        BaseSubActivity activity = (BaseSubActivity) Robolectric.buildActivity(Navigator.getHostActivity(1066), intent).setup().get();
        java.lang.reflect.Method handle = RequestService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        View window = activity.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 20000; !titled(window) && System.currentTimeMillis() < end; ) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    handle.invoke(Robolectric.buildService(BrivoViaRequestService.class, started).create().get(), started);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TextView title = (TextView) window.findViewById(R.id.forum_title_view);
        assertEquals("Sale 50% & more", title.getText().toString());
    }

    private static boolean titled(View window) {
        TextView title = (TextView) window.findViewById(R.id.forum_title_view);
        return title != null && title.isShown() && title.getText().length() > 0;
    }
}
