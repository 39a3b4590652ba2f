package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.activity.WebDialogActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.biz.base.browser.DialogWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    ApiServer server;
    BrowserPages pages = new BrowserPages();

    @Before
    public void start() throws Exception {
        server = BrowserPages.start();
    }

    private static JSONObject item(String type) throws Exception {
        return new JSONObject().put("type", type);
    }

    @Test
    public void genericPageSetsItsTitleShareFavouriteAndMenu() throws Exception {
        BrowserTab tab = BrowserPages.openPage(1007, "/article.html");
        WebPageFragment page = (WebPageFragment) tab.getOwnerFragment();

        BrowserPages.prompt(tab, "BrivoViaClient", "setTitle", new JSONObject().put("title", "Patch notes"));
        BrowserPages.prompt(tab, "BrivoViaClient", "setShareInfo", new JSONObject().put("title", "Patch notes")
                .put("shareUrl", "http://127.0.0.1/a/1"));
        BrowserPages.prompt(tab, "BrivoViaClient", "setFavoriteInfo", new JSONObject().put("title", "Patch notes")
                .put("url", "http://127.0.0.1/a/1").put("iconUrl", "http://127.0.0.1/a/1.png"));
        shadowOf(Looper.getMainLooper()).idle();
        BrowserPages.prompt(tab, "BrivoViaClient", "setMenu", new JSONObject().put("menu",
                new JSONArray().put(item("SHARE")).put(item("FAVORITE")).put(item("REFRESH"))));

        assertEquals("Patch notes", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
        assertEquals(3, page.getItems().size());
        assertSame(page, page.getState().loadMoreHandler);
        assertSame(page, page.getState().loginHandler);
        page.getState().loginHandler.addFavorite();
        assertTrue(FavoriteUtils.isFavorite("http://127.0.0.1/a/1.png"));
        page.getState().itemClickHandler.onItemClick(page.getItems().get(2));
        assertEquals(1, shadowOf(tab).getReloadInvocations());
    }

    @Test
    public void remoteAndFullscreenPagesLoadTheirUrl() throws Exception {
        String remote = server.getBaseUrl() + "/files/news.html";
        android.os.Bundle args = new android.os.Bundle();
        args.putString("url", remote);
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, new Intent(BrivoViaClientApplication.getAppInstance(),
                SubActivity.class).putExtra("type", 1029).putExtra("args", args)).setup().get();
        BrowserTab fullscreen = BrowserPages.openPage(1032, "/netgame/event.html");

        assertTrue(activity.getCurrentFragment() instanceof RemotePageFragment);
        assertEquals(remote, shadowOf(BrowserPages.browserIn(activity.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals(PageNavigator.getHtmlUrl(fullscreen.getContext()) + "/netgame/event.html", shadowOf(fullscreen).getLastLoadedUrl());
    }

    @Test
    public void pageOpensAWebDialogSizedAsAskedThatClosesOnTheOutside() throws Exception {
        BrowserTab tab = BrowserPages.openPage(1007, "/gift.html");

        BrowserPages.prompt(tab, "BrivoViaClient", "openDialog", new JSONObject().put("url", PageNavigator.getHtmlUrl(tab.getContext())
                + "/gift/detail.html").put("options", new JSONObject().put("width", 200).put("height", 100)));
        Intent intent = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        WebDialogActivity dialog = Robolectric.buildActivity(WebDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DialogWebView web = (DialogWebView) dialog.findViewById(R.id.webview);
        assertEquals(PageNavigator.getHtmlUrl(tab.getContext()) + "/gift/detail.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(JsonUtils2.dipToPx(dialog, 200), dialog.findViewById(R.id.dialog_contiainer).getLayoutParams().width);
        dialog.findViewById(R.id.close_empty_area).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    /** A web dialog the user closes with the back key goes away without stopping the app. */
    @Test
    public void webDialogClosedWithBackGoesAwayCleanly() throws Exception {
        BrowserTab tab = BrowserPages.openPage(1007, "/gift.html");

        BrowserPages.prompt(tab, "BrivoViaClient", "openDialog", new JSONObject().put("url", PageNavigator.getHtmlUrl(tab.getContext())
                + "/gift/detail.html"));
        Intent intent = shadowOf((Activity) tab.getContext()).getNextStartedActivity();
        ActivityController<WebDialogActivity> controller = Robolectric.buildActivity(WebDialogActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebDialogActivity dialog = controller.get();
        dialog.onBackPressed();
        assertTrue(dialog.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(dialog.isDestroyed());
    }

    @Test
    public void templatesAreServedFromAppFilesAndUpdatedFromTheServer() throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        File html = new File(PageNavigator.getHtmlDir(app));
        assertTrue(new File(html, "gift.html").exists());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("version"));
            out.write("2".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("gift.html"));
            out.write("<p>gifts v2</p>".getBytes("UTF-8"));
        }
        server.putFile("templates-2.zip", zip.toByteArray());
        server.put("client.Template", new JSONObject().put("version", 2).put("file", "templates-2.zip"));

        app.reloadRemoteConfig();
        File latest = new File(app.getFilesDir(), ".latest_template.zip");
        for (int i = 0; i < 200 && !latest.exists(); i++) {
            GuildPages.runRequests();
            Thread.sleep(100);
        }
        // the next start installs the downloaded templates
        app.resetInitState();
        BrivoViaClientApplication.runUnzipTemplates(app);

        assertEquals("<p>gifts v2</p>", new Scanner(new File(html, "gift.html"), "UTF-8").useDelimiter("\\A").next());
        assertTrue(!latest.exists());
    }

    @Test
    public void linksArePassedToTheirNativePages() throws Exception {
        BrowserTab tab = BrowserPages.openPage(1007, "/gift.html");
        android.webkit.WebViewClient client = shadowOf(tab).getWebViewClient();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();

        client.shouldOverrideUrlLoading(tab, "http://127.0.0.1/h5/game_detail.html?gameId=12");
        Intent game = shadowOf(app).getNextStartedActivity();
        client.shouldOverrideUrlLoading(tab, "http://127.0.0.1/bbs/forum.php?fid=3");
        Intent forum = shadowOf(app).getNextStartedActivity();
        client.shouldOverrideUrlLoading(tab, PageNavigator.getHtmlUrl(app) + "/rank.html");
        Intent web = shadowOf(app).getNextStartedActivity();

        assertEquals(1006, game.getIntExtra("type", 0));
        assertEquals(1008, forum.getIntExtra("type", 0));
        assertEquals("http://127.0.0.1/bbs/forum.php?fid=3", forum.getBundleExtra("args").getString("url"));
        assertEquals(1007, web.getIntExtra("type", 0));
    }

    /** A failed load of a url with a fragment loads the page first and the fragment later, the main thread left free. */
    @Test
    public void failedLoadWithAFragmentRetriesWithoutHoldingTheMainThread() throws Exception {
        BrowserTab tab = BrowserPages.openPage(1007, "/gift.html");
        String page = PageNavigator.getHtmlUrl(tab.getContext()) + "/gift.html";

        // what the web engine reports when the load fails
        shadowOf(tab).getWebViewClient().onReceivedError(tab, android.webkit.WebViewClient.ERROR_CONNECT, "failed", page + "#list");
        assertEquals(page, shadowOf(tab).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(page + "#list", shadowOf(tab).getLastLoadedUrl());
    }

    @Test
    public void giftCentreOpensOnEachOfItsTabs() throws Exception {
        BrowserTab first = BrowserPages.openPage(1030, "/gift.html");
        android.view.View root = first.getRootView();
        String base = PageNavigator.getHtmlUrl(first.getContext());
        assertEquals(base + "/gift-1.html", shadowOf(first).getLastLoadedUrl());
        int[] buttons = {R.id.btnTab1, R.id.btnTab2, R.id.btnTab3, R.id.btnTab4};
        for (int i = 0; i < buttons.length; i++) {
            ShownControls.tap(root.findViewById(buttons[i]));
            shadowOf(Looper.getMainLooper()).idle();
            java.util.List<String> loaded = new java.util.ArrayList<String>();
            collectLoaded(root, loaded);
            assertTrue(loaded.toString(), loaded.contains(base + "/gift-" + (i + 1) + ".html"));
        }
        // its More button opens the page's menu, and Back leaves the page
        ShownControls.tap(root.findViewById(R.id.btnShare));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        ShownControls.tap(root, "Back");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((android.app.Activity) first.getContext()).isFinishing());
    }

    private static void collectLoaded(android.view.View view, java.util.List<String> loaded) {
        if (view instanceof BrowserTab) {
            loaded.add(shadowOf((BrowserTab) view).getLastLoadedUrl());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collectLoaded(((android.view.ViewGroup) view).getChildAt(i), loaded);
        }
    }
}
