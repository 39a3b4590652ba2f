package app.velritia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.net.service.BrivoViaRequestService;
import stubserver.ApiServer;
import unnamed.GameItem;
import unnamed.GameSearchFragment;
import unnamed.Navigator;
import unnamed.R;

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
}
