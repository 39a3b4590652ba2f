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
import android.widget.ImageView;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.biz.base.ui.refresh.PullToRefreshListView;
import app.velritia.cn.net.service.BrivoViaRequestService;
import stubserver.ApiServer;
import unnamed.R;
import unnamed.ShownControls;

/**
 * The discovery tab's list longer than the screen (its own launch of the app: HomeTabsTest's launch shows a short
 * list, and the app's statics outlive a test method).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryListTest {

    /**
     * Scrolled down, a row of an entry without a right image shows none there, also in a row view that showed one for
     * an entry above.
     */
    @Test
    public void rowsWithoutARightImageShowNoneAfterScrolling() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
        ApiServer server = ApiServer.shared();
        server.collection("layout.discovery.List").clear();
        for (int i = 0; i < 40; i++) {
            // the first half have a right image (a file the stand-in lacks: its placeholder shows)
            server.put("layout.discovery.List", new JSONObject().put("code", "e" + i).put("name", "Entry " + i)
                    .put("groupCode", "g1").put("summary", "").put("iconUrl", "")
                    .put("imageUrl", i < 20 ? server.getBaseUrl() + "/files/none" + i + ".png" : "")
                    .put("flagType", "0").put("flagNum", "0").put("effectType", "0")
                    .put("url", "native:///e" + i + ".html?pageType=e" + i).put("loginFlag", 0).put("loginWord", ""));
        }
        Activity main = AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        ShownControls.tap(main.findViewById(R.id.home_tab_discovery));
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("1062").getView();
        final ListView rows = ((PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();
        waitFor(app, new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 40;
            }
        });
        assertTrue(((ImageView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.more_icon)).getDrawable() != null);
        for (int i = 0; i < 50 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
            rows.scrollListBy(rows.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows.getCount() - 1, rows.getLastVisiblePosition());
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int e = 20; e < 40; e++) {
                if (ShownControls.find(rows.getChildAt(i), "Entry " + e) != null) {
                    assertEquals("Entry " + e + "'s right image", null,
                            ((ImageView) rows.getChildAt(i).findViewById(R.id.more_icon)).getDrawable());
                }
            }
        }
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
