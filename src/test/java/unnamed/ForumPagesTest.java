package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.activity.BaseSubActivity;
import app.velritia.cn.activity.SlideImageActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.base.ui.PtrListView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/**
 * Job 5, the user's forum pages as the app routes to them: the forum messages (1074) with
 * clear-all, and my threads, replies and favourite threads (1072).
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPagesTest {

    private static ApiServer signIn(int ucid) throws Exception {
        ApiServer server = GuildPages.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getSettings().putInt("ucid", ucid);
        app.getSettings().putString("sid", "sid-" + ucid);
        return server;
    }

    /** The page the app opened last, started as the system would. */
    @SuppressWarnings("unchecked")
    private static BaseSubActivity opened() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no page was opened", intent != null);
        Class<? extends Activity> host = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        BaseSubActivity page = (BaseSubActivity) Robolectric.buildActivity(host, intent).setup().get();
        GuildPages.runRequests();
        return page;
    }

    private static int rows(PtrListView list) {
        ListAdapter adapter = list.getListView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() : adapter.getCount();
    }

    private static void thread(ApiServer server, int tid, int fid, int author) throws Exception {
        server.collection("forum.Thread").put(String.valueOf(tid), new JSONObject().put("tid", tid).put("fid", fid).put("gameId", 0)
                .put("author", author).put("subject", "thread " + tid).put("message", "text of " + tid).put("dateline", 1700000000L + tid));
    }

    private static BaseSubActivity open(int pageId, Bundle args) throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        Intent intent = Navigator.buildIntent(app, Navigator.getHostActivity(pageId), pageId, args, false);
        BaseSubActivity page = (BaseSubActivity) Robolectric.buildActivity(Navigator.getHostActivity(pageId), intent).setup().get();
        GuildPages.runRequests();
        return page;
    }

    /** A board's page (1070, as a board link opens it) lists its threads, newest first. */
    @Test
    public void boardPageListsItsThreads() throws Exception {
        ApiServer server = signIn(7304);
        server.collection("forum.Board").put("821", new JSONObject().put("fid", 821).put("gameId", 0).put("forumName", "Tactics"));
        thread(server, 9501, 821, 7305);
        thread(server, 9502, 821, 7305);
        JsonUtils.switchToPage("game_forum", new JSONObject().put("fid", 821), null);
        ForumFragment page = (ForumFragment) opened().getCurrentFragment();
        ListAdapter rows = page.forumList.listView.getAdapter();
        int count = rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter().getCount() : rows.getCount();
        assertEquals(2, count);
    }

    /** A board row's picture opens the slide show, its avatar the author's page; favourite and share act. */
    @Test
    public void boardRowActs() throws Exception {
        ApiServer server = signIn(7310);
        server.collection("forum.Board").put("824", new JSONObject().put("fid", 824).put("gameId", 0).put("forumName", "Maps"));
        server.collection("forum.Image").put("5901", new JSONObject().put("aid", 5901).put("url", server.getBaseUrl() + "/files/map.jpg"));
        thread(server, 9701, 824, 7311);
        server.collection("forum.Thread").get("9701").put("aids", "5901");
        JsonUtils.switchToPage("game_forum", new JSONObject().put("fid", 824), null);
        ForumFragment page = (ForumFragment) opened().getCurrentFragment();
        ListView list = page.forumList.listView;
        ViewGroup row = (ViewGroup) list.getAdapter().getView(1, null, list);

        ((ViewGroup) row.findViewById(R.id.forum_row_image_grid)).getChildAt(0).performClick();
        Intent slides = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), slides.getComponent().getClassName());
        assertTrue(slides.getBundleExtra("args").getString("args_jsonobject").contains("map.jpg"));

        row.findViewById(R.id.forum_view_01ca).performClick();
        Intent author = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(3000, author.getIntExtra("type", 0));
        assertEquals("7311", author.getBundleExtra("args").getString("other_ucid"));

        row.findViewById(R.id.forum_view_01d4).performClick();
        GuildPages.runRequests();
        assertTrue(server.collection("forum.Fav").containsKey("7310:9701"));

        row.findViewById(R.id.forum_view_01dd).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("/thread/9701"));
    }

    @Test
    public void forumMessagesAreListedAndClearedAll() throws Exception {
        ApiServer server = signIn(7301);
        for (int id = 1; id <= 2; id++) {
            server.collection("forum.Msg").put("93" + id, new JSONObject().put("id", 930 + id).put("ucid", 7301)
                    .put("message", "Mira: reply " + id).put("url", "/thread/9301").put("dateLine", 1700000000L + id).put("isNew", 1));
        }

        JsonUtils.switchToPage("forum_msg_list", null, null);
        BaseSubActivity page = opened();
        PtrListView list = (PtrListView) page.findViewById(R.id.ptr_list_id);
        assertEquals(2, rows(list));

        ShownControls.tap(page.findViewById(R.id.action_btn));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShownControls.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        GuildPages.runRequests();
        assertTrue(server.list("forum.Msg").isEmpty());
        assertEquals(0, rows(list));
    }

    @Test
    public void myThreadsRepliesAndFavouritesAreListed() throws Exception {
        ApiServer server = signIn(7302);
        thread(server, 9401, 820, 7302);
        thread(server, 9402, 820, 7303);
        server.collection("forum.Post").put("9411", new JSONObject().put("pid", 9411).put("tid", 9402).put("fid", 820)
                .put("author", 7302).put("message", "count me in").put("dateline", 1700009999L).put("floor", 2));
        // the user favourites 9402 from its thread page's menu
        Bundle args = new Bundle();
        args.putInt("tid", 9402);
        ForumThreadFragment thread = (ForumThreadFragment) open(1066, args).getCurrentFragment();
        assertFalse(thread.isFavorite());
        thread.addFavorite();
        GuildPages.runRequests();
        assertTrue(thread.isFavorite());

        JsonUtils.switchToPage("my_thread", null, null);
        BaseSubActivity activity = opened();
        MyActivityFragment page = (MyActivityFragment) activity.getCurrentFragment();
        assertEquals(1, page.threads.size());
        assertEquals("thread 9401", page.threads.get(0).title);

        activity.findViewById(R.id.btn_replies).performClick();
        GuildPages.runRequests();
        assertEquals(1, page.replies.size());
        assertEquals("count me in", page.replies.get(0).content);

        activity.findViewById(R.id.btn_favorites).performClick();
        GuildPages.runRequests();
        assertEquals(1, page.favoriteThreads.size());
        assertEquals("thread 9402", page.favoriteThreads.get(0).title);
    }

    /** Board search (1071, the `forum_search` route) finds a board by a word of its name; a blank word is refused with a toast. */
    @Test
    public void boardSearchPageFindsTheBoard() throws Exception {
        ApiServer server = signIn(7306);
        server.collection("forum.Board").put("822", new JSONObject().put("fid", 822).put("gameId", 0).put("forumName", "Raid guide"));
        JsonUtils.switchToPage("forum_search", null, null);
        BaseSubActivity page = opened();
        EditText input = (EditText) page.findViewById(R.id.game_search_input);

        input.setText("  ");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        GuildPages.runRequests();
        assertEquals("搜索关键字不能为空.", GuildPages.toasts.get(GuildPages.toasts.size() - 1));

        input.setText("guide");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        GuildPages.runRequests();
        ListView results = (ListView) page.findViewById(R.id.search_post_result_listview);
        assertEquals(1, results.getAdapter().getCount() - ((HeaderViewListAdapter) results.getAdapter()).getHeadersCount()
                - ((HeaderViewListAdapter) results.getAdapter()).getFootersCount());
    }

    /**
     * The forum index's board list (simpleforum-1.html) searches a board: its link opens the results page
     * (1064, the `forum_search_result` route) on /forum/search.html, whose search lists the matching thread;
     * a result's link (`forum_detail`) opens that thread's page.
     */
    @Test
    public void forumSearchFromTheBoardListFindsAndOpensTheThread() throws Exception {
        ApiServer server = signIn(7312);
        server.collection("forum.Board").put("825", new JSONObject().put("fid", 825).put("gameId", 0).put("forumName", "Raids"));
        thread(server, 9801, 825, 7313);
        thread(server, 9802, 825, 7313);
        server.collection("forum.Thread").get("9801").put("subject", "fire raid");
        JsonUtils.switchToPage("forum_index", null, null);
        BrowserTab boards = (BrowserTab) ((ViewGroup) opened().findViewById(R.id.view_pager)).getChildAt(0);
        // the board's search button, with "fire" typed
        BrowserPages.prompt(boards, "BrivoViaClient", "switchToPage", new JSONObject().put("pageType", "forum_search_result")
                .put("params", new JSONObject().put("fid", 825).put("keyword", "fire")).put("url", "/forum/search.html"));
        BaseSubActivity page = opened();
        assertEquals("搜索:fire", ((TextView) page.findViewById(R.id.h_title)).getText().toString());
        BrowserTab results = (BrowserTab) page.findViewById(R.id.webview);
        String loaded = shadowOf(results).getLastLoadedUrl();
        assertTrue(loaded, new File(android.net.Uri.parse(loaded).getPath()).isFile() && loaded.contains("/forum/search.html?"));

        // the page's search (its fid and keyword), then its link to the thread found
        BrowserPages.prompt(results, "BrivoViaClient", "dataApi", new JSONObject().put("callbackId", "1")
                .put("url", "http://biz.api.gamehub.example/api/forum.client.search").put("data", "{\"fid\":\"825\",\"keyword\":\"fire\"}"));
        String found = new BrowserPages().callback(results, "1");
        assertTrue(found, found.contains("fire raid") && !found.contains("thread 9802"));
        BrowserPages.prompt(results, "BrivoViaClient", "switchToPage", new JSONObject().put("pageType", "forum_detail")
                .put("params", new JSONObject().put("topicId", 9801).put("url", server.getBaseUrl() + "/thread/9801")));
        GuildPages.runRequests();
        Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1066, thread.getIntExtra("type", 0));
        assertEquals(9801, thread.getBundleExtra("args").getInt("tid"));
    }

    /** A page's link that names the thread only in its address (pageType=forum_detail) opens that thread's page. */
    @Test
    public void linkNamingTheThreadInItsAddressOpensTheThread() throws Exception {
        ApiServer server = signIn(7314);
        thread(server, 9811, 826, 7315);
        BrowserTab page = BrowserPages.openPage(1007, "/forum.html");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        BrowserPages.prompt(page, "BrivoViaClient", "switchToPage", new JSONObject().put("url",
                "/forum.html?pageType=forum_detail&topicId=9811&url=" + android.net.Uri.encode(server.getBaseUrl() + "/thread/9811")));
        GuildPages.runRequests();
        Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no page was opened", thread != null);
        assertEquals(1066, thread.getIntExtra("type", 0));
        assertEquals(9811, thread.getBundleExtra("args").getInt("tid"));
    }

    /** Post search in a board (1065) lists the threads whose text holds the word. */
    @Test
    public void postSearchPageFindsTheThread() throws Exception {
        ApiServer server = signIn(7307);
        thread(server, 9601, 823, 7308);
        thread(server, 9602, 823, 7308);
        server.collection("forum.Thread").get("9602").put("message", "the bridge falls at night");
        Bundle args = new Bundle();
        args.putInt("fid", 823);
        BaseSubActivity page = open(1065, args);
        ((EditText) page.findViewById(R.id.search_input)).setText("bridge");
        ShownControls.tap(page.findViewById(R.id.search));
        GuildPages.runRequests();
        ListView results = (ListView) page.findViewById(R.id.threads_container);
        ListAdapter rows = results.getAdapter();
        int count = rows instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) rows).getWrappedAdapter().getCount() : rows.getCount();
        assertEquals(1, count);
    }

    /** The forum index (1069, the `forum_index` route) shows its first channel page, and the third on its tab. */
    @Test
    public void forumIndexShowsItsChannels() throws Exception {
        signIn(7309);
        JsonUtils.switchToPage("forum_index", null, null);
        BaseSubActivity index = opened();
        ViewGroup pager = (ViewGroup) index.findViewById(R.id.view_pager);
        assertTrue(shadowOf((WebView) pager.getChildAt(0)).getLastLoadedUrl().endsWith("/simpleforum-1.html"));
        index.findViewById(R.id.radio_btn3).performClick();
        GuildPages.runRequests();
        String third = shadowOf((WebView) pager.getChildAt(pager.getChildCount() - 1)).getLastLoadedUrl();
        assertTrue(third, third.endsWith("/simpleforum-3.html") && new File(android.net.Uri.parse(third).getPath()).isFile());
    }
}
