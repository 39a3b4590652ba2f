package app.velritia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.net.service.BrivoViaRequestService;
import stubserver.ApiServer;
import unnamed.GameItem;
import unnamed.R;
import unnamed.ShownControls;

/** The home tab as the app starts: its panels show what the API stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class HomePanelsTest {

    private static JSONObject game(int id, String name, String rankTag) throws Exception {
        return new JSONObject().put("gameId", id).put("rankTag", rankTag)
                .put("base", new JSONObject().put("gameId", id).put("name", name))
                .put("pkgBase", new JSONObject().put("pkgName", "com.game" + id).put("versionCode", 1));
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

    /** Navigation, headlines, game of the day, hot games and the online ranking fill from the stand-in; a row opens its game. */
    @Test
    public void homePanelsShowTheServedGamesAndOpenTheirDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        ApiServer server = ApiServer.shared();
        // the panels list only what this test serves (not the stand-in's data file)
        for (String collection : new String[] {"game.Game", "op.ad.Adm", "layout.navigation.Navigation"}) {
            server.collection(collection).clear();
        }
        server.put("game.Game", game(11, "Sky", "wyrb"));
        server.put("game.Game", game(12, "Sea", null));
        server.put("op.ad.Adm", new JSONObject().put("admId", 1).put("type", 101).put("adWord", "Big news"));
        server.put("op.ad.Adm", new JSONObject().put("admId", 2).put("type", 102).put("adWord", "Small news"));
        server.put("op.ad.Adm", new JSONObject().put("admId", 3).put("type", 103).put("adWord", "Sky wins"));
        server.put("layout.navigation.Navigation", new JSONObject().put("id", 1).put("type", "1").put("name", "Gifts").put("pageType", "gift"));

        final Activity main = AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        final ListView hot = (ListView) main.findViewById(R.id.hot_game_list);
        final ListView rank = (ListView) main.findViewById(R.id.net_game_rank_list);
        final ListView daily = (ListView) main.findViewById(R.id.daily_recommend_list);
        final ListView headlines = (ListView) main.findViewById(R.id.headlines_list);
        final ListView navigation = (ListView) main.findViewById(R.id.navigation_list);
        waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return hot.getAdapter() != null && hot.getAdapter().getCount() == 2 && rank.getAdapter().getCount() == 1
                        && daily.getAdapter().getCount() == 1 && headlines.getAdapter() != null
                        && navigation.getAdapter().getCount() == 1
                        // the hot games' names come in a second post of the loader, after the rows
                        && "Sky wins".equals(((TextView) main.findViewById(R.id.hot_game_names)).getText().toString());
            }
        });
        assertEquals("Sky", ((GameItem) rank.getAdapter().getItem(0)).getGameName());
        assertEquals("Sky", ((GameItem) daily.getAdapter().getItem(0)).getGameName());
        assertEquals(2, headlines.getAdapter().getCount());
        assertEquals("Sky wins", ((TextView) main.findViewById(R.id.hot_game_names)).getText().toString());
        assertEquals(android.view.View.VISIBLE, navigation.getVisibility());

        assertTrue(hot.getChildAt(1).isShown() && hot.getChildAt(1).getHeight() > 0);
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(1006, detail.getIntExtra("type", 0));
        assertTrue(detail.getBundleExtra("args").getString("url").contains("gameId=12"));

        // the game's page: its reload, share and more buttons show their images, and the comment bar its word
        Activity page = AppLauncher.follow(app, detail);
        View window = page.getWindow().getDecorView();
        ShownControls.assertAllShow("game detail", window);
        WebView web = (WebView) page.findViewById(R.id.game_detail_webview);
        ShownControls.tap(page.findViewById(R.id.reload_btn));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        ShownControls.tap(page.findViewById(R.id.right_more_btn));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        shadowOf(app).getLatestPopupWindow().dismiss();
        ShownControls.tap(page.findViewById(R.id.pop_share));
        ShownControls.tap(window, "Rate and comment");
        Intent comment = shadowOf(app).getNextStartedActivity();
        assertEquals(1057, comment.getIntExtra("type", 0));
    }
}
