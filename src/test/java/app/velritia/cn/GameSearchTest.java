package app.velritia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.refresh.PullToRefreshListView;
import app.velritia.cn.net.service.BrivoViaRequestService;
import stubserver.ApiServer;
import unnamed.GameItem;
import unnamed.GameSearchFragment;
import unnamed.Navigator;
import unnamed.R;
import unnamed.ShownControls;

/** The game search page as the app opens it: typing a name shows the matching game, which opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class GameSearchTest {

    @Test
    public void typedNameShowsTheGameAndOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        ApiServer.shared().put("game.Game", new JSONObject().put("gameId", 12)
                .put("base", new JSONObject().put("gameId", 12).put("name", "Sea"))
                .put("pkgBase", new JSONObject().put("pkgName", "com.sea").put("versionCode", 1)));
        AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        Navigator.openPage(app, 1014);
        Activity page = AppLauncher.follow(app, shadowOf(app).getNextStartedActivity());
        assertTrue(((SubActivity) page).getCurrentFragment() instanceof GameSearchFragment);
        ((EditText) page.findViewById(R.id.search_input)).setText("Se");
        // the page asks for suggestions once typing has stopped for a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ListView games = (ListView) page.findViewById(R.id.installed_list);
        long end = System.currentTimeMillis() + 20000;
        while ((games.getAdapter() == null || games.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(BrivoViaRequestService.class, started).create().startCommand(0, 1);
                }
            }
            Thread.sleep(50);
        }
        assertEquals("Sea", ((GameItem) games.getAdapter().getItem(0)).getGameName());

        games.performItemClick(games.getChildAt(0), 0, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(1006, detail.getIntExtra("type", 0));
        assertTrue(detail.getBundleExtra("args").getString("url").contains("gameId=12"));
    }

    @Test
    public void suggestionsListEveryStoredGameThatMatches() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        ApiServer.shared().put("game.Game", new JSONObject().put("gameId", 21).put("base", new JSONObject().put("gameId", 21).put("name", "Ember Road"))
                .put("pkgBase", new JSONObject().put("pkgName", "com.g21").put("versionCode", 1)));
        ApiServer.shared().put("game.Game", new JSONObject().put("gameId", 22).put("base", new JSONObject().put("gameId", 22).put("name", "Ember Knights"))
                .put("pkgBase", new JSONObject().put("pkgName", "com.g22").put("versionCode", 1)));
        ApiServer.shared().put("game.Game", new JSONObject().put("gameId", 23).put("base", new JSONObject().put("gameId", 23).put("name", "Frost Hall"))
                .put("pkgBase", new JSONObject().put("pkgName", "com.g23").put("versionCode", 1)));
        AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        Navigator.openPage(app, 1014);
        Activity page = AppLauncher.follow(app, shadowOf(app).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.search_input)).setText("Ember");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ListView suggestions = (ListView) page.findViewById(R.id.suggest_list);
        long end = System.currentTimeMillis() + 20000;
        while ((suggestions.getAdapter() == null || suggestions.getAdapter().getCount() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(BrivoViaRequestService.class, started).create().startCommand(0, 1);
                }
            }
            Thread.sleep(50);
        }
        assertEquals(2, suggestions.getAdapter().getCount());
        assertEquals("Ember Road", suggestions.getAdapter().getItem(0));
        assertEquals("Ember Knights", suggestions.getAdapter().getItem(1));
    }

    /**
     * The server answers the hot-word request without a word list; a discovery entry that searches a word then
     * opens the search page, which searches that word.
     */
    @Test
    public void entrySearchingAWordOpensItsResultsWhenNoHotWordCameBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = ApiServer.shared();
        // the hot words (text ads of type 402) come back without their "adms" list; the home page's ads as served
        server.register("op.ad.adm.getTextPicList", (s, service, in, page, ucid) -> {
            JSONArray adms = new JSONArray();
            for (JSONObject adm : s.list("op.ad.Adm")) {
                if (adm.optInt("type") == in.optInt("type")) {
                    adms.put(adm);
                }
            }
            return in.optInt("type") == 402 ? new JSONObject() : new JSONObject().put("adms", adms).put("adpId", in.optInt("type"));
        });
        AppLauncher.startStandIns(app);
        server.collection("layout.discovery.List").clear();
        server.put("layout.discovery.List", new JSONObject().put("code", "sea").put("name", "Sea games").put("groupCode", "g1")
                .put("summary", "").put("iconUrl", "").put("imageUrl", "").put("flagType", "0").put("flagNum", "0")
                .put("effectType", "0").put("url", server.getBaseUrl() + "/search.html?pageType=search&keyword=Sea")
                .put("loginFlag", 0).put("loginWord", ""));
        Activity main = AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        ShownControls.tap(main.findViewById(R.id.home_tab_discovery));
        shadowOf(Looper.getMainLooper()).idle();
        View discovery = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("1062").getView();
        final ListView rows = ((PullToRefreshListView) discovery.findViewById(R.id.listview)).getRefreshableView();
        waitFor(app, () -> rows.getAdapter() != null && rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1);
        View row = null;
        for (int i = 0; i < rows.getChildCount() && row == null; i++) {
            row = ShownControls.find(rows.getChildAt(i), "Sea games") != null ? rows.getChildAt(i) : null;
        }
        int position = rows.getPositionForView(row);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();

        Activity page = AppLauncher.follow(app, shadowOf(app).getNextStartedActivity());
        assertTrue(((SubActivity) page).getCurrentFragment() instanceof GameSearchFragment);
        assertEquals("Sea", ((EditText) page.findViewById(R.id.search_input)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/search.html?keyword=Sea"));
    }

    /** After a link in the results opened a game's page and Back came back to the results, a new search loads its results. */
    @Test
    public void searchAfterComingBackFromAResultLinkLoadsItsResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        ActivityController<SubActivity> controller = openSearch(app);
        SubActivity page = controller.get();
        WebView results = (WebView) page.findViewById(R.id.webview);
        ((EditText) page.findViewById(R.id.search_input)).setText("Sea");
        ShownControls.tap(page.findViewById(R.id.searchBtn));
        assertTrue(results.isShown());
        assertTrue(shadowOf(results).getLastLoadedUrl().endsWith("/search.html?keyword=Sea"));

        // a game link in the results (the web engine hands it to the app's client) opens the game's page, which the
        // system gives the search page's activity (singleTop) as a new intent
        shadowOf(results).getWebViewClient().shouldOverrideUrlLoading(results,
                ApiServer.shared().getBaseUrl() + "/game_detail.html?gameId=12");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(1006, detail.getIntExtra("type", 0));
        controller.newIntent(detail);
        shadowOf(Looper.getMainLooper()).idle();
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getCurrentFragment() instanceof GameSearchFragment);

        ((EditText) page.findViewById(R.id.search_input)).setText("Ember");
        ShownControls.tap(page.findViewById(R.id.searchBtn));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/search.html?keyword=Ember"));
    }

    /** Leaving the search page while typing hides its web result still tears its browser down. */
    @Test
    public void leavingWithTheResultHiddenTearsTheBrowserDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        ActivityController<SubActivity> controller = openSearch(app);
        SubActivity page = controller.get();
        WebView results = (WebView) page.findViewById(R.id.webview);
        ((EditText) page.findViewById(R.id.search_input)).setText("Sea");
        ShownControls.tap(page.findViewById(R.id.searchBtn));
        // typing again hides the result
        ((EditText) page.findViewById(R.id.search_input)).setText("Se");
        assertTrue(!results.isShown());

        page.onBackPressed();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        String url = shadowOf(results).getLastLoadedUrl();
        assertTrue(url, url.contains("hackDestroyWebView"));
    }

    /** Opens the search page as the app does (page 1014 in a sub page). */
    private static ActivityController<SubActivity> openSearch(Application app) throws Exception {
        // the app finishes its start first (else a page goes to the guide)
        waitFor(app, () -> ((BrivoViaClientApplication) app).isInitialized());
        Navigator.openPage(app, 1014);
        ActivityController<SubActivity> controller = Robolectric.buildActivity(SubActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main thread's work and the requests sent to the request service until the condition holds (20 s at most). */
    private static void waitFor(Application app, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(BrivoViaRequestService.class, started).create().startCommand(0, 1);
                }
            }
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}
