package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.velritia.cn.activity.BaseSubActivity;
import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/**
 * The forum, browser and game pages: once each page has loaded, every control a user sees there
 * has a size and shows a word or an image.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumControlsTest {

    private static ApiServer signIn(int ucid) throws Exception {
        ApiServer server = GuildPages.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getSettings().putInt("ucid", ucid);
        app.getSettings().putString("sid", "sid-" + ucid);
        server.collection("forum.Board").put("831", new JSONObject().put("fid", 831).put("gameId", 0).put("forumName", "Tactics"));
        return server;
    }

    /** The page the app opened last, started as the system would, with its requests answered. */
    @SuppressWarnings("unchecked")
    private static BaseSubActivity opened() throws Exception {
        GuildPages.runRequests();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no page was opened", intent != null);
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        BaseSubActivity page = (BaseSubActivity) Robolectric.buildActivity(host, intent).setup().get();
        GuildPages.runRequests();
        return page;
    }

    private static View decor(Activity page) {
        return page.getWindow().getDecorView();
    }

    /** The shown view under root with this id that takes a tap, or null. */
    private static View control(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id && root.hasOnClickListeners()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = control(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A board, one of its threads with a reply: the thread page, its reply bar and the editor its Reply opens. */
    @Test
    public void threadPageWithItsReplyBarAndEditor() throws Exception {
        ApiServer server = signIn(7401);
        server.collection("user.basic.User").put("7402", new JSONObject().put("ucid", 7402).put("userName", "Mira"));
        server.collection("forum.Thread").put("9901", new JSONObject().put("tid", 9901).put("fid", 831).put("gameId", 0)
                .put("author", 7402).put("subject", "Map notes").put("message", "where the chests are").put("dateline", 1700000000L));
        server.collection("forum.Post").put("9911", new JSONObject().put("pid", 9911).put("tid", 9901).put("fid", 831)
                .put("author", 7402).put("message", "left of the gate").put("dateline", 1700000001L).put("floor", 2));

        JsonUtils.switchToPage("game_forum", new JSONObject().put("fid", 831), null);
        ShownControls.assertAllShow("board 1070", decor(opened()));
        JsonUtils.switchToPage("forum_detail", new JSONObject().put("topicId", 9901).put("url", server.getBaseUrl() + "/thread/9901"), null);
        BaseSubActivity thread = opened();
        ForumThreadFragment page = (ForumThreadFragment) thread.getCurrentFragment();
        ShownControls.assertAllShow("thread 1066", decor(thread));
        // the reply bar lies at the window's foot, under the page's Back and More
        ViewGroup window = (ViewGroup) decor(thread);
        View bar = window.getChildAt(window.getChildCount() - 1);
        assertEquals("the bar reaches the window's foot", window.getHeight(), bar.getBottom());
        for (String label : new String[] {"Back", "More"}) {
            View control = ShownControls.find(window, label);
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(label + " lies above the bar", at[1] + control.getHeight() <= bar.getTop());
        }

        // the user scrolls to the reply and opens the reply box under it, then the emoticons
        page.listView.getListView().setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.assertAllShow("thread 1066 at the reply", decor(thread));
        ShownControls.tap(control(page.listView, R.id.forum_view_01d4));
        GuildPages.runRequests();
        ShownControls.assertAllShow("thread 1066 reply box", decor(thread));
        EditText box = (EditText) bar.findViewById(R.id.editreply);
        ShownControls.tap(box);
        box.getText().append("thanks, found it");
        assertEquals("thanks, found it", box.getText().toString());
        assertTrue("Send takes the typed reply", bar.findViewById(R.id.image_send).isEnabled());
        ShownControls.tap(decor(thread), "Emoticons");
        ShownControls.assertAllShow("thread 1066 emoticons", decor(thread));
        ShownControls.tap(decor(thread), "Keyboard");
        // back closes the box; the bar offers the reply to the thread, which opens the editor
        thread.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.tap(decor(thread), "More");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        ShownControls.tap(bar, "Reply");
        ShownControls.assertAllShow("editor 1067", decor(opened()));
        // back on the thread page, its Back closes it
        ShownControls.tap(window, "Back");
        assertTrue("Back closed the thread page", thread.isFinishing());
    }

    /** The forum messages with the clear-all dialog, the favourites with a kept article and the article editor. */
    @Test
    public void messagesFavouritesAndArticleEditor() throws Exception {
        ApiServer server = signIn(7403);
        server.collection("forum.Msg").put("9921", new JSONObject().put("id", 9921).put("ucid", 7403)
                .put("message", "Mira: left of the gate").put("url", "/thread/9901").put("dateLine", 1700000002L).put("isNew", 1));
        JsonUtils.switchToPage("forum_msg_list", null, null);
        BaseSubActivity messages = opened();
        ShownControls.assertAllShow("messages 1074", decor(messages));
        ShownControls.tap(messages.findViewById(R.id.action_btn));
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ShownControls.assertAllShow("clear-all dialog", dialog);
        ShownControls.tap(dialog, "Close");

        // an article the user keeps (as a web page's menu keeps it): the favourites list it; Edit shows its check box
        JsonUtils.setFavorite(new StatableItem("Raid notes", "where the boss waits", server.getBaseUrl() + "/article.html",
                server.getBaseUrl() + "/article.html", ""), true);
        JsonUtils.switchToPage("favorite", null, null);
        BaseSubActivity favourites = opened();
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.assertAllShow("favorites 1010", decor(favourites));
        ListView kept = (ListView) favourites.findViewById(R.id.favorite_list_view);
        assertRowsShown("favorites 1010", kept);
        ShownControls.tap(decor(favourites), "Edit");
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.assertAllShow("favorites 1010 editing", decor(favourites));
        kept.performItemClick(kept.getChildAt(0), 0, 0);
        assertTrue("the tapped row is checked", ((CheckBox) kept.getChildAt(0).findViewById(R.id.favorite_checkbox)).isChecked());
        assertTrue("Delete takes the checked row", favourites.findViewById(R.id.edit_bar_delete_button).isEnabled());
        JsonUtils.switchToPage("custom_article", null, null);
        ShownControls.assertAllShow("article editor 2501", decor(opened()));
    }

    /** The article editor's image button opens the image picker (1068), whose Cancel closes it. */
    @Test
    public void imagePickerFromTheArticleEditor() throws Exception {
        signIn(7407);
        Robolectric.buildActivity(MainActivity.class).setup();
        GuildPages.runRequests();
        JsonUtils.switchToPage("custom_article", null, null);
        BaseSubActivity editor = opened();
        ShownControls.tap(decor(editor), "Pick images");
        BaseSubActivity picker = opened();
        ShownControls.assertAllShow("image picker 1068", decor(picker));
        ShownControls.tap(picker.findViewById(R.id.forum_title_text));
        assertTrue("Cancel closed the picker", picker.isFinishing());
    }

    /** In the article editor, the emotion button tapped while writing the text shows the emotion panel. */
    @Test
    public void emotionButtonShowsTheEmotionPanel() throws Exception {
        signIn(7407);
        Robolectric.buildActivity(MainActivity.class).setup();
        GuildPages.runRequests();
        JsonUtils.switchToPage("custom_article", null, null);
        BaseSubActivity editor = opened();
        ShownControls.tap(editor.findViewById(R.id.grom_content_text));
        ShownControls.tap(editor.findViewById(R.id.emotion_btn));
        assertTrue("the emotion panel shows", editor.findViewById(R.id.emotion_selector).isShown());
    }

    /** My threads (1072) from the my-games tab's header: each tab tapped shows its rows. */
    @Test
    public void myThreadsRepliesAndFavourites() throws Exception {
        ApiServer server = signIn(7406);
        server.collection("forum.Thread").put("9931", new JSONObject().put("tid", 9931).put("fid", 831).put("gameId", 0)
                .put("author", 7406).put("subject", "Night raid").put("message", "two healers wanted").put("dateline", 1700000010L));
        server.collection("forum.Thread").put("9932", new JSONObject().put("tid", 9932).put("fid", 831).put("gameId", 0)
                .put("author", 7407).put("subject", "Ice bridge").put("message", "save your stars").put("dateline", 1700000011L));
        server.collection("forum.Post").put("9941", new JSONObject().put("pid", 9941).put("tid", 9932).put("fid", 831)
                .put("author", 7406).put("message", "noted").put("dateline", 1700000012L).put("floor", 2));
        server.collection("forum.Fav").put("7406:9932", new JSONObject().put("ucid", 7406).put("tid", 9932).put("time", 1700000013L));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GuildPages.runRequests();
        ShownControls.tap(main.findViewById(R.id.home_tab_mygame));
        GuildPages.runRequests();
        ShownControls.tap(main.findViewById(R.id.my_halo));
        BaseSubActivity mine = opened();
        MyActivityFragment page = (MyActivityFragment) mine.getCurrentFragment();
        ShownControls.assertAllShow("my threads 1072", decor(mine));
        assertRowsShown("my threads 1072", page.listViews[0].getListView());
        String[] tabs = {"Replies", "Favorites", "Threads"};
        for (int i = 0; i < tabs.length; i++) {
            ShownControls.tap(decor(mine), tabs[i]);
            GuildPages.runRequests();
            shadowOf(Looper.getMainLooper()).idle();
            ShownControls.assertAllShow("my threads 1072, " + tabs[i], decor(mine));
            assertRowsShown("my threads 1072, " + tabs[i], page.listViews[(i + 1) % 3].getListView());
        }
        assertEquals("noted", page.replies.get(0).content);
        assertEquals("Ice bridge", page.favoriteThreads.get(0).title);
    }

    /** The list holds rows, and its first row is shown with a size. */
    private static void assertRowsShown(String page, ListView list) {
        assertTrue(page + ": no rows", list.getAdapter() != null && list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertTrue(page + ": the first row is not shown with a size", row.isShown() && row.getHeight() > 0 && list.getHeight() > 0);
    }

    /** Post search in a board, board search with its suggestions, and the game search. */
    @Test
    public void searchPages() throws Exception {
        signIn(7404);
        JsonUtils.switchToPage("search_post", new JSONObject().put("fid", 831), null);
        BaseSubActivity posts = opened();
        ((EditText) posts.findViewById(R.id.search_input)).setText("chests");
        ShownControls.tap(posts.getWindow().getDecorView(), "Search");
        GuildPages.runRequests();
        ShownControls.assertAllShow("post search 1065", decor(posts));

        JsonUtils.switchToPage("forum_search", null, null);
        BaseSubActivity boards = opened();
        ((EditText) boards.findViewById(R.id.game_search_input)).setText("Tac");
        GuildPages.runRequests();
        ShownControls.assertAllShow("board search 1071", decor(boards));

        JsonUtils.switchToPage("search", null, null);
        ShownControls.assertAllShow("game search 1014", decor(opened()));
    }

    /** A web page (1007) opened by its link. */
    @Test
    public void webPage() throws Exception {
        signIn(7405);
        BrivoViaClientApplication.runUnzipTemplates(BrivoViaClientApplication.getAppInstance());
        JsonUtils.switchToPage("common", null, "/article.html");
        ShownControls.assertAllShow("web page 1007", decor(opened()));
    }
}
