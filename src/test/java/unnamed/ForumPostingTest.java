package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.velritia.cn.activity.BaseSubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.forum.Post;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/**
 * Job 5 from the pages: a signed-in user posts a thread from a board's publish button (page 1070,
 * editor 1067), another user replies from the thread page's reply bar (1066), the author sees the
 * reply, comments on it, deletes the comment and the thread; the editor refuses a post without text.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPostingTest {

    static void signIn(int ucid) {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getSettings().putInt("ucid", ucid);
        app.getSettings().putString("sid", "sid-" + ucid);
    }

    private static BaseSubActivity open(int pageId, Bundle args) throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        Intent intent = Navigator.buildIntent(app, Navigator.getHostActivity(pageId), pageId, args, false);
        BaseSubActivity page = (BaseSubActivity) Robolectric.buildActivity(Navigator.getHostActivity(pageId), intent).setup().get();
        GuildPages.runRequests();
        return page;
    }

    /** The page the app opened last, started as the system would. */
    @SuppressWarnings("unchecked")
    static BaseSubActivity opened() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no page was opened", intent != null);
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (BaseSubActivity) Robolectric.buildActivity(host, intent).setup().get();
    }

    private static ForumThreadFragment openThread(int tid) throws Exception {
        Bundle args = new Bundle();
        args.putInt("tid", tid);
        return (ForumThreadFragment) open(1066, args).getCurrentFragment();
    }

    /** The thread page's reply bar, which the page lays over the window's decor view. */
    private static View replyBar(ForumThreadFragment page) {
        ViewGroup decor = (ViewGroup) page.getActivity().getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    /** The comment line of a reply row that carries the signed-in user's own comment. */
    private static View ownComment(View view) {
        if (view.getId() == R.id.forum_view_019a && view.getTag() instanceof ThreadPostAdapter.PostTag
                && ((ThreadPostAdapter.PostTag) view.getTag()).cid > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = ownComment(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the board, taps publish and returns the editor the app opens. */
    static BaseSubActivity editorFromBoard(int fid) throws Exception {
        Bundle args = new Bundle();
        args.putString("h5Params", new JSONObject().put("fid", fid).toString());
        ShownControls.tap(open(1070, args).findViewById(R.id.publish));
        GuildPages.runRequests();
        return opened();
    }

    static void write(BaseSubActivity editor, String title, String content) throws Exception {
        ((EditText) editor.findViewById(R.id.forum_title_edit)).setText(title);
        ((EditText) editor.findViewById(R.id.forum_content_edit)).setText(content);
        editor.findViewById(R.id.forum_post_submit_top).performClick();
        GuildPages.runRequests();
    }

    @Test
    public void threadReplyCommentAndDeleteFromThePages() throws Exception {
        ApiServer server = GuildPages.start();
        // only this test's threads (not the stand-in's data file)
        server.collection("forum.Thread").clear();
        server.collection("forum.Board").put("812", new JSONObject().put("fid", 812).put("gameId", 0).put("forumName", "Tactics"));
        server.collection("user.basic.User").put("7102", new JSONObject().put("ucid", 7102).put("userName", "Mira"));

        signIn(7101);
        write(editorFromBoard(812), "Boss route", "left door, then the bridge");
        List<JSONObject> threads = server.list("forum.Thread");
        assertEquals(1, threads.size());
        int tid = threads.get(0).getInt("tid");
        assertEquals(7101, threads.get(0).getInt("author"));
        assertTrue(GuildPages.toasts.contains(RuntimeEnvironment.getApplication().getString(R.string.toast_forum_submit_success)));

        // another user replies from the thread page's reply bar
        signIn(7102);
        ShownControls.tap(replyBar(openThread(tid)).findViewById(R.id.reply_area));
        GuildPages.runRequests();
        BaseSubActivity replyEditor = opened();
        ((EditText) replyEditor.findViewById(R.id.forum_content_edit)).setText("the bridge is faster");
        replyEditor.findViewById(R.id.forum_post_submit_top).performClick();
        GuildPages.runRequests();

        // the author sees it under his thread and comments on it
        signIn(7101);
        ForumThreadFragment page = openThread(tid);
        assertEquals(1, page.posts.size());
        Post reply = page.posts.get(0);
        assertEquals("the bridge is faster", reply.message);
        assertEquals(7102, reply.author);
        // a tap on the reply's comment entry opens the comment box under it
        page.postAdapter.getView(1, null, page.listView).findViewById(R.id.forum_view_01d4).performClick();
        GuildPages.runRequests();
        EditText box = (EditText) replyBar(page).findViewById(R.id.editreply);
        assertEquals(page.getString(R.string.forum_editor_reply_to_default, "Mira"), box.getHint().toString());
        box.setText("fair, thanks");
        ShownControls.tap(replyBar(page).findViewById(R.id.image_send));
        GuildPages.runRequests();
        assertEquals(1, server.list("forum.Comment").size());
        assertEquals(reply.pid, server.list("forum.Comment").get(0).getInt("pid"));
        // the comment shows under the reply at once, and on the next visit
        String shown = ((TextView) ownComment(page.postAdapter.getView(1, null, page.listView))).getText().toString();
        assertTrue(shown, shown.contains("fair, thanks"));
        assertEquals("fair, thanks", openThread(tid).posts.get(0).commentList.get(0).message);

        // he long-presses his comment under the reply and confirms: it is deleted
        page = openThread(tid);
        View comment = ownComment(page.postAdapter.getView(1, null, page.listView));
        comment.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        GuildPages.runRequests();
        assertTrue(server.list("forum.Comment").isEmpty());
        assertTrue(page.posts.get(0).commentList.isEmpty());

        // and deletes the thread from the page's menu, confirming
        page = openThread(tid);
        page.deletePosts();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        GuildPages.runRequests();
        assertTrue(server.list("forum.Thread").isEmpty());
        assertTrue(GuildPages.toasts.contains(RuntimeEnvironment.getApplication().getString(R.string.forum_del_thread_succ)));
    }

    /** The editor refuses a thread whose title or text is under two characters, and sends nothing. */
    @Test
    public void emptyPostIsRefused() throws Exception {
        ApiServer server = GuildPages.start();
        signIn(7101);
        BaseSubActivity editor = editorFromBoard(813);
        int sent = server.received.size();

        write(editor, "", "");
        assertEquals("标题至少2个字", GuildPages.toasts.get(GuildPages.toasts.size() - 1));
        write(editor, "Boss route", " ");
        assertEquals("内容至少2个字", GuildPages.toasts.get(GuildPages.toasts.size() - 1));
        assertEquals(sent, server.received.size());
        assertFalse(editor.findViewById(R.id.forum_post_submit_top).isEnabled());
    }
}
