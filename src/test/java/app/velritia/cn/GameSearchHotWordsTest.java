package app.velritia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.net.service.BrivoViaRequestService;
import stubserver.ApiServer;
import unnamed.Navigator;
import unnamed.R;

/** The game search page's hot word (served by the stand-in) is the hint a plain search uses, and the searched word shows again next time. */
@RunWith(RobolectricTestRunner.class)
public class GameSearchHotWordsTest {

    /** Runs the main thread and the app's requests until done holds (20 s at most). */
    private static void pump(Application app, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(BrivoViaRequestService.class, started).create().startCommand(0, 1);
                }
            }
            Thread.sleep(50);
        }
    }

    /** Opens the search page as the app does (page 1014 in a sub page). */
    private static Activity openSearch(Application app) throws Exception {
        Navigator.openPage(app, 1014);
        Activity page = Robolectric.buildActivity(SubActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void hotWordIsSearchedAndKeptInHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the search hot words are the server's text ads of type 402
        ApiServer.shared().put("op.ad.Adm", new JSONObject().put("admId", 7).put("type", 402).put("adWord", "Skyfall"));
        AppLauncher.startStandIns(app);
        // the app asks for the hot words while it starts
        pump(app, () -> !BrivoViaClientApplication.getAppInstance().getKeywordList().isEmpty());

        Activity page = openSearch(app);
        EditText input = (EditText) page.findViewById(R.id.search_input);
        assertEquals("Skyfall", input.getHint().toString());
        // a search with nothing typed searches the hot word
        page.findViewById(R.id.searchBtn).performClick();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/search.html?keyword=Skyfall"));
        page.finish();

        // next time the page opens, the word is in its history
        Activity again = openSearch(app);
        ListView history = (ListView) again.findViewById(R.id.suggest_list);
        assertEquals("Skyfall", history.getAdapter().getItem(0));
    }
}
