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
import stubserver.ForumApi;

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

    /**
     * A reply's "Show 1 more" whose fetch fails once (the stand-in answers an error state) asks
     * again on the next tap, and the reply's comments then show with "Collapse".
     */
    @Test
    public void moreCommentsCanBeAskedAgainAfterAFailure() throws Exception {
        BrivoViaClientApplication app = (BrivoViaClientApplication) RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        final ApiServer server = ApiServer.shared();
        app.enabled = true;
        server.collection("forum.Thread").put("9301", new JSONObject().put("tid", 9301).put("fid", 803).put("gameId", 0)
                .put("author", 7003).put("subject", "Boss tips").put("message", "how to beat it").put("dateline", 1700000000L));
        server.collection("forum.Post").put("9302", new JSONObject().put("pid", 9302).put("tid", 9301).put("fid", 803)
                .put("author", 7004).put("message", "use fire").put("dateline", 1700000001L).put("floor", 2));
        server.collection("forum.Comment").put("9303", new JSONObject().put("cid", 9303).put("pid", 9302).put("tid", 9301)
                .put("author", 7005).put("message", "ice works too").put("dateline", 1700000002L));
        // the thread lists the reply with its comment still on the server ("Show 1 more"), and the
        // first fetch of that comment fails
        final ForumApi forum = new ForumApi();
        final int[] asked = new int[1];
        server.register("forum.client.viewThread", new ApiServer.Handler() {
            public Object handle(ApiServer s, String service, JSONObject in, JSONObject page, long ucid) throws ApiServer.Failure, org.json.JSONException {
                JSONObject data = (JSONObject) forum.handle(s, service, in, page, ucid);
                for (int i = 0; in.optLong("tid") == 9301 && i < data.getJSONArray("postList").length(); i++) {
                    data.getJSONArray("postList").getJSONObject(i).put("commentList", new org.json.JSONArray()).put("commentRemain", 1);
                }
                return data;
            }
        });
        server.register("forum.topic.getCommentMore", new ApiServer.Handler() {
            public Object handle(ApiServer s, String service, JSONObject in, JSONObject page, long ucid) throws ApiServer.Failure, org.json.JSONException {
                if (in.optLong("pid") == 9302 && asked[0]++ == 0) {
                    throw new ApiServer.Failure(5000500, "busy");
                }
                return forum.handle(s, service, in, page, ucid);
            }
        });

        Bundle args = new Bundle();
        args.putInt("tid", 9301);
        Intent intent = Navigator.buildIntent(app, Navigator.getHostActivity(1066), 1066, args, false);
        BaseSubActivity activity = (BaseSubActivity) Robolectric.buildActivity(Navigator.getHostActivity(1066), intent).setup().get();
        final View window = activity.getWindow().getDecorView();
        final ForumThreadFragment page = (ForumThreadFragment) activity.getCurrentFragment();
        serveUntil(app, new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return page.postAdapter.getCount() == 2;
            }
        });
        // the reply's row is below the thread's
        for (int i = 0; i < 10 && ShownControls.find(window, "Show 1 more") == null; i++) {
            page.listView.getListView().scrollListBy(page.listView.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShownControls.tap(window, "Show 1 more");
        serveUntil(app, new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return asked[0] == 1;
            }
        });

        ShownControls.tap(window, "Show 1 more");
        serveUntil(app, new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return ShownControls.find(window, "Collapse") != null;
            }
        });
        assertEquals("the second tap asks again", 2, asked[0]);
        org.junit.Assert.assertNotNull("the reply's comments show", ShownControls.find(window, "Collapse"));
    }

    /** Runs the page's requests on this thread until the condition holds (20 s at most). */
    private static void serveUntil(BrivoViaClientApplication app, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        java.lang.reflect.Method handle = RequestService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    handle.invoke(Robolectric.buildService(BrivoViaRequestService.class, started).create().get(), started);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private static boolean titled(View window) {
        TextView title = (TextView) window.findViewById(R.id.forum_title_view);
        return title != null && title.isShown() && title.getText().length() > 0;
    }
}
