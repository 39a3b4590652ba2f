package app.velritia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.refresh.PullToRefreshListView;
import app.velritia.cn.net.service.BrivoViaRequestService;
import stubserver.ApiServer;
import unnamed.R;
import unnamed.ShownControls;

/** The home screen's tabs as the running app reaches them from their buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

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

    private static ApiServer startStandIns(Application app) throws Exception {
        AppLauncher.startStandIns(app);
        return ApiServer.shared();
    }

    private static Activity launch(Application app) throws Exception {
        return AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static JSONObject entry(String code, String name) throws Exception {
        return new JSONObject().put("code", code).put("name", name).put("groupCode", "g1").put("summary", "")
                .put("iconUrl", "").put("imageUrl", "").put("flagType", "0").put("flagNum", "0")
                .put("effectType", "0").put("url", "native:///" + code + ".html?pageType=" + code)
                .put("loginFlag", 0).put("loginWord", "");
    }

    /**
     * One launch of the app (its statics outlive a test method): the rankings tab lists the rank tags and the
     * categories the stand-in serves and shows the first rank's ranking, and the discovery tab lists its served entries,
     * keeps them for the next request and opens the page of the entry tapped.
     */
    @Test
    public void rankAndDiscoveryTabsListWhatTheStandInServes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer server = startStandIns(app);
        // the tabs list only what this test serves (not the stand-in's data file)
        for (String collection : new String[] {"game.categoryRank.Tag", "game.category.Category", "layout.discovery.List"}) {
            server.collection(collection).clear();
        }
        server.put("game.categoryRank.Tag", new JSONObject().put("name", "Month").put("tag", "yb"));
        server.put("game.categoryRank.Tag", new JSONObject().put("name", "Week").put("tag", "zb"));
        server.put("game.category.Category", new JSONObject().put("type", 5).put("name", "Puzzle").put("groupTag", "g1"));
        server.put("layout.discovery.List", entry("yxlb", "Gifts"));
        server.put("layout.discovery.List", entry("news", "News"));
        final Activity main = launch(app);

        ShownControls.tap(main.findViewById(R.id.home_tab_rank));
        shadowOf(Looper.getMainLooper()).idle();
        View rankPage = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("1003").getView();
        final ViewGroup ranks = (ViewGroup) rankPage.findViewById(R.id.rank_list_container);
        final ViewGroup categories = (ViewGroup) rankPage.findViewById(R.id.category_list_container);
        waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return ranks.getChildCount() == 1 && categories.getChildCount() > 0;
            }
        });
        assertEquals(2, ((ListView) ranks.getChildAt(0)).getAdapter().getCount());
        // the first group gets an "all" entry before its served categories
        assertEquals(2, ((GridView) categories.getChildAt(0)).getAdapter().getCount());
        // the page shows the first served rank's ranking, of all categories
        String ranking = shadowOf((WebView) rankPage.findViewById(R.id.browser_tab)).getLastLoadedUrl();
        String first = server.list("game.categoryRank.Tag").get(0).getString("tag");
        assertTrue(ranking, ranking.contains("/rank.html?") && ranking.contains("rankTag=" + first) && ranking.contains("cateTag=qb"));
        ShownControls.assertAllShow("rank tab", main.getWindow().getDecorView());

        // the rank tab opens the rank list over the page: its rows show, and a tap on one shows that ranking
        ShownControls.tap(rankPage.findViewById(R.id.rank_tab));
        shadowOf(Looper.getMainLooper()).idle();
        ListView rankRows = (ListView) ranks.getChildAt(0);
        assertTrue(rankRows.isShown() && rankRows.getHeight() > 0 && rankRows.getChildCount() == 2);
        ShownControls.assertAllShow("rank list", main.getWindow().getDecorView());
        ShownControls.tap(rankPage, "Week");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ranking = shadowOf((WebView) rankPage.findViewById(R.id.browser_tab)).getLastLoadedUrl();
        assertTrue(ranking, ranking.contains("rankTag=zb"));
        assertTrue(!rankRows.isShown() && rankPage.findViewById(R.id.browser_tab).isShown());

        ShownControls.tap(main.findViewById(R.id.home_tab_discovery));
        shadowOf(Looper.getMainLooper()).idle();
        View discoveryPage = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("1062").getView();
        final PullToRefreshListView list = (PullToRefreshListView) discoveryPage.findViewById(R.id.listview);
        waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                ListView view = list.getRefreshableView();
                return view.getAdapter() != null && view.getAdapter().getCount() == view.getHeaderViewsCount() + 2;
            }
        });
        String kept = BrivoViaClientApplication.getAppInstance().getPreferences().getString("pref_key_discovery_list", "");
        assertTrue(kept.contains("\"Gifts\"") && kept.contains("\"News\""));

        // a tap on each row opens the page of the entry the row shows
        ListView rows = list.getRefreshableView();
        for (JSONObject served : server.list("layout.discovery.List")) {
            View row = null;
            for (int i = 0; i < rows.getChildCount() && row == null; i++) {
                row = shows(rows.getChildAt(i), served.getString("name")) ? rows.getChildAt(i) : null;
            }
            int position = rows.getPositionForView(row);
            rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
            String page = shadowOf(app).getNextStartedActivity().getBundleExtra("args").getString("url");
            String path = served.getString("url").substring("native://".length()).split("\\?")[0];
            assertTrue(page, page.contains(path));
        }
    }

    /** Whether the view or one inside it shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
