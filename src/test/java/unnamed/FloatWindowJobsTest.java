package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.AppLauncher;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.model.parcel.floatwindow.GameInfo;
import app.velritia.cn.model.pojo.FloatWindowConfig;
import app.velritia.cn.module.ipc.BackProcMessenger;
import app.velritia.cn.system.provider.BrivoViaProvider;

import com.rallano.octopus.api.OctopusService;
import com.rallano.octopus.api.SdkEntry;
import com.rallano.octopus.api.pub.ScriptEngine;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * The float window's jobs from the running app: the menu a game's server config gives, a page
 * opened from it in a window, a script listed, started and stopped through the engine, and the
 * per-game switch of the float-window settings.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowJobsTest {
    private static final String GAME = "com.example.sky";
    private static final int GAME_ID = 123;

    private BrivoViaClientApplication app;
    private FloatWindowService service;
    private int startId;
    private final FloatWindowMonitor.InstalledGameMonitor monitor = new FloatWindowMonitor().new InstalledGameMonitor();

    @Before
    public void startApp() throws Exception {
        Robolectric.setupContentProvider(BrivoViaProvider.class, "app.velritia.cn.privider");
        app = BrivoViaClientApplication.getAppInstance();
        app.enabled = true;
        // the host's part: stand-ins, the background process, the bind of its messenger
        AppLauncher.startStandIns(app);
        ApiServer server = ApiServer.shared();
        ComponentName name = new ComponentName(app, BackProcMessenger.class);
        // the script engine's service, bound by the engine when a script list opens
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OctopusService.class),
                Robolectric.setupService(OctopusService.class).onBind(null));

        // the server gives the game a float menu: a gift page and the scripts
        server.put("layout.floatWindow.Config", new JSONObject().put("gameId", GAME_ID).put("pkgName", GAME)
                .put("expiredTime", "2030-01-01 00:00:00").put("items", new JSONArray()
                        .put(new JSONObject().put("name", "Gifts").put("itemUrl", "/gift/list.html").put("statistic", "gift"))
                        .put(new JSONObject().put("name", "Scripts").put("itemUrl", "/script.html?pageType=touchscript")
                                .put("statistic", "script"))));
        // the game is installed and the server named it a game
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.sourceDir = "/data/app/" + GAME + ".apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The background process keeps the flex params. In one JVM the app would ask itself for them
        // without end, so it lets the link go as when that process ends.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceDisconnected(name);
        }
        app.getInstalledGamesManager().addGameInfo(GAME, GAME_ID, "Sky");
        app.getInstalledGamesManager().initInstalledGames();
        assertEquals(1, app.getInstalledPackageCache().getInstalledGames().size());

        service = Robolectric.buildService(FloatWindowService.class).create().get();
        // the app's float-window state lives in statics, as in one process: start from none
        FloatWindowManager.getInstance().clearStack(service);
        FloatWindowService.gameId = null;
        FloatWindowService.pkgName = null;
        ScriptEngine.destroy();
        SdkEntry.SCRIPTS.clear();
    }

    /** Runs the main thread's work until done holds (the app's own start may take a while on a loaded machine). */
    private static boolean settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Hands the float-window service the requests the app started it with, as the system would. */
    private void deliverToService() {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (FloatWindowService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    private WindowEvent view(Class<?> window) {
        return service.getWindow(window.hashCode());
    }

    private static SubActivity openPage(int pageId) {
        Intent intent = new Intent(BrivoViaClientApplication.getAppInstance(), SubActivity.class)
                .putExtra("type", pageId).putExtra("args", new android.os.Bundle());
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The settings page syncs the float-window configs of the installed games from the server. */
    private SubActivity syncConfigsInSettings() throws Exception {
        SubActivity settings = openPage(1060);
        GuildPages.runRequests();
        assertTrue(settle(() -> FloatWindowConfigManager.getInstance().getConfigs() != null));
        return settings;
    }

    private void bringGameToFront() throws Exception {
        monitor.onPackageChanged(GAME, app.getPackageName(), "SkyActivity");
        deliverToService();
        assertTrue(settle(() -> service.hasWindow(FloatMenuWindow.class) && view(FloatMenuWindow.class).getParent() != null));
    }

    /** The float menu's item of this name, as its popup shows it. */
    private View menuItem(String name) throws Exception {
        Field popup = FloatMenuWindow.class.getDeclaredField("menuPopup");
        popup.setAccessible(true);
        ViewGroup menu = (ViewGroup) ((PopupWindow) popup.get(service.getWindow(FloatMenuWindow.class)))
                .getContentView().findViewById(R.id.menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.icon_text)).getText().toString())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void gameInFrontShowsTheMenuItsServerConfigGivesAndAnItemOpensItsPage() throws Exception {
        syncConfigsInSettings();
        FloatWindowConfig cached = ServiceLocator.get(FloatWindowConfigDao.class)
                .queryByKey(FloatWindowService.buildKey(String.valueOf(GAME_ID), GAME));
        assertNotNull(cached);

        bringGameToFront();
        assertNotNull(menuItem("Gifts"));
        assertNotNull(menuItem("Scripts"));

        menuItem("Gifts").performClick();
        deliverToService();
        assertTrue(settle(() -> service.hasWindow(WebViewWindow.class) && view(WebViewWindow.class).getParent() != null));
        WebView page = (WebView) view(WebViewWindow.class).findViewById(R.id.webview_core);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/gift/list.html"));
    }

    /** Taps the float ball over the game as a finger does: a press and a release in place. */
    private void tapBall() {
        long now = SystemClock.uptimeMillis();
        view(FloatMenuWindow.class).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view(FloatMenuWindow.class).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        deliverToService();
    }

    @Test
    public void theWebWindowsBarStepsBackHidesAndCloses() throws Exception {
        syncConfigsInSettings();
        bringGameToFront();
        tapBall();
        ShownControls.tap(menuItem("Gifts"));
        deliverToService();
        assertTrue(settle(() -> service.hasWindow(WebViewWindow.class) && view(WebViewWindow.class).isShown()));
        WindowEvent window = view(WebViewWindow.class);
        WebView page = (WebView) window.findViewById(R.id.webview_core);
        // the engine's history: the gift list, then a page a link in it opened
        String list = shadowOf(page).getLastLoadedUrl();
        shadowOf(page).pushEntryToHistory(list);
        shadowOf(page).pushEntryToHistory(list + "?page=2");
        ShownControls.tap(window, "Back");
        assertEquals(list, page.getUrl());
        assertTrue(window.isShown());

        ShownControls.tap(window, "Hide");
        deliverToService();
        assertTrue(settle(() -> !view(WebViewWindow.class).isShown()));
        assertTrue(view(FloatMenuWindow.class).isShown());
        // the ball, minimized by the hide, brings the page back
        tapBall();
        assertTrue(settle(() -> view(WebViewWindow.class).isShown()));
        ShownControls.tap(view(WebViewWindow.class), "Close");
        deliverToService();
        assertTrue(settle(() -> !service.hasWindow(WebViewWindow.class)));
    }

    /** Opens the float menu's script list, which starts the script engine, with the game's one script. */
    private void openScriptList() throws Exception {
        ScriptEntry script = new ScriptEntry(7, "Sky", GAME, "Daily quests", "/scripts/7", "1280x720", "1.0",
                1, "", "1", 0L, System.currentTimeMillis(), ScriptEntry.STATE_ENABLED, null);
        SdkEntry.SCRIPTS.add(script);
        syncConfigsInSettings();
        bringGameToFront();

        menuItem("Scripts").performClick();
        deliverToService();
        assertTrue(settle(() -> service.hasWindow(ScriptListWindow.class)
                && view(ScriptListWindow.class).findViewById(R.id.script_list).getVisibility() == View.VISIBLE));
    }

    /** Picks the game's script from the float menu's script list and starts it; returns its running window. */
    private WindowEvent startScriptFromMenu() throws Exception {
        openScriptList();
        ListView list = (ListView) view(ScriptListWindow.class).findViewById(R.id.script_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Daily quests", ((TextView) row.findViewById(R.id.script_name)).getText().toString());
        row.findViewById(R.id.select_container).performClick();
        assertNotNull(view(ScriptWindow.class).getParent());

        view(ScriptWindow.class).findViewById(R.id.script_start).performClick();
        WindowEvent running = view(ScriptRunningWindow.class);
        assertNotNull(running.getParent());
        // the engine reports the start: the window offers stop
        assertTrue(settle(() -> running.findViewById(R.id.btn_stop).getVisibility() == View.VISIBLE));
        assertTrue(ScriptEngine.isScriptRunning());
        assertEquals(7, service.getScriptEntry().scriptId);
        return running;
    }

    @Test
    public void aScriptFromTheMenuRunsAndStopsThroughTheEngine() throws Exception {
        WindowEvent running = startScriptFromMenu();
        running.findViewById(R.id.btn_stop).performClick();
        // the engine reports the end: the window offers start again
        assertTrue(settle(() -> running.findViewById(R.id.btn_go).getVisibility() == View.VISIBLE));
        assertFalse(ScriptEngine.isScriptRunning());
        assertFalse(((ScriptRunningWindow) service.getWindow(ScriptRunningWindow.class)).stopPending);
    }

    @Test
    public void leavingTheGameWhileAScriptRunsStopsItAndWarns() throws Exception {
        startScriptFromMenu();
        // a hide right after the start leaves the script running; one later stops it
        Thread.sleep(1100);
        monitor.onPackageChanged("com.android.launcher", GAME, "Launcher");
        deliverToService();

        assertTrue(settle(() -> service.hasWindow(ScriptWarningWindow.class)));
        assertFalse(ScriptEngine.isScriptRunning());
        assertFalse(FloatWindowService.enabled);
    }

    @Test
    public void aGameSwitchedOffInTheSettingsShowsNoFloatWindow() throws Exception {
        SubActivity settings = syncConfigsInSettings();
        // the float-window page the settings page's entry opens: a row a game, its check box shown and checked
        ShownControls.tap(settings.getWindow().getDecorView(), "Floating window per game");
        SubActivity page = Robolectric.buildActivity(SubActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getCurrentFragment() instanceof FloatWindowSettingsFragment);
        ListView list = (ListView) page.findViewById(R.id.float_window_list);
        assertEquals(1, list.getAdapter().getCount());
        ShownControls.assertAllShow("float window settings", page.getWindow().getDecorView());
        android.widget.CheckBox box = (android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.checkbox);
        assertTrue(box.isShown() && box.getHeight() > 0 && box.isChecked());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(settle(() -> "0".equals(ServiceLocator.get(FloatWindowConfigDao.class)
                .queryByKey(FloatWindowService.buildKey(String.valueOf(GAME_ID), GAME)).ext1)));

        monitor.onPackageChanged(GAME, app.getPackageName(), "SkyActivity");
        deliverToService();
        settle(() -> GAME.equals(FloatWindowService.pkgName));
        assertEquals(GAME, FloatWindowService.pkgName);
        assertNull(view(FloatMenuWindow.class));
    }

    @Test
    public void feedbackFromTheFloatWindowIsKeptByTheServer() throws Exception {
        openScriptList();
        // no page of the first commit opens the feedback form: it is pushed as the menu's windows are
        FloatWindowManager.getInstance().pushWindow(service, FeedbackWindow.class);
        WindowEvent form = view(FeedbackWindow.class);
        ((android.widget.EditText) form.findViewById(R.id.feedback_msg_et)).setText("The script stops at level 3");
        form.findViewById(R.id.newAppPublish_submit).performClick();

        assertTrue(settle(() -> app.getString(R.string.feedback_submit_ok).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        List<JSONObject> reports = ApiServer.shared().list("client.Report");
        assertEquals("The script stops at level 3", reports.get(reports.size() - 1).getString("content"));
    }

    @Test
    public void theGameScanAndTheScriptEngineFindTheAssetsTheyRead() throws Exception {
        // the game scan (made as the background process starts, see startApp) and the engine's start
        openScriptList();
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            String text = item.msg + " " + item.throwable;
            assertFalse(text, text.contains("FileNotFoundException") && (text.contains("filteredapps") || text.contains("octopus_sdk.apk")));
        }
        assertTrue(new java.io.File(app.getFilesDir(), "octopus/octopus_sdk.apk").isFile());
    }

    @Test
    public void installedGamesWithAServerMenuCallForTheFloatWindowNotice() throws Exception {
        final List<Message3> notices = new ArrayList<Message3>();
        app.getEventBus().register(Message3.MessageType.SHOW_FLOAT_WINDOW_NOTICE, new MessageListener() {
            @Override
            public void onReceiveMessage(Message3 message) {
                notices.add(message);
            }
        });
        // what the app sends once the server named its installed packages as games
        GameInfo game = new GameInfo();
        game.gameId = GAME_ID;
        game.pkgName = GAME;
        JsBridgeRouter.syncGameInfos(new ArrayList<GameInfo>(Arrays.asList(game)));
        GuildPages.runRequests();

        assertTrue(settle(() -> !notices.isEmpty()));
        assertEquals(2, app.getPreferences().getInt("prefs_key_is_notice_open_float_window", 0));
    }
}
