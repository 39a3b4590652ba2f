package app.velritia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.refresh.PullToRefreshListView;
import app.velritia.cn.net.service.BrivoViaRequestService;
import stubserver.AccountServer;
import app.velritia.cn.activity.SubActivity;
import unnamed.AboutFragment;
import unnamed.HomeTabView;
import unnamed.NotifyCenter;
import unnamed.R;

/** The app's start as Android runs it: launcher, guide, home tabs, launch intents, exit. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Application app;

    @Before
    public void startStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainActivity.isRunning = false; // each test starts the app anew: no home page of an earlier test is up
        AppLauncher.startStandIns(app);
    }

    private static HomeTabView tabs(Activity main) {
        return (HomeTabView) ((android.view.ViewGroup) main.findViewById(R.id.frag_container)).getChildAt(0);
    }

    /** The texts of the rows of the lists in this view, made as the lists show them. */
    private static List<String> rows(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(rows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs the main thread's work and the requests sent to the request service until the condition holds (60 s at most). */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !condition.call() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                    Robolectric.buildService(BrivoViaRequestService.class, started).create().startCommand(0, 1);
                }
            }
        }
        assertTrue(condition.call());
    }

    @Test
    public void launcherLeadsThroughTheGuideToTheHomeTabs() throws Exception {
        Activity main = AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(MainActivity.class, main.getClass());
        HomeTabView tabs = tabs(main);
        assertEquals(1002, tabs.getCurrentFragmentType());
        assertTrue(tabs.findViewById(R.id.home_tab_main).isSelected());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.home_tab_mygame).getVisibility());
        assertTrue(((TextView) tabs.findViewById(R.id.home_tab_rank)).getText().length() > 0);
    }

    /**
     * The start does the host's part: the background process handles its server commands, the account
     * setting names the local account stand-in, and the home screen's panels, Rank and Discover tabs show
     * the stand-in's data file.
     */
    @Test
    public void startDoesTheHostsPartAndTheHomeTabsShowTheDataFile() throws Exception {
        Field handlers = NotifyCenter.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        Map<?, ?> registered = (Map<?, ?>) handlers.get(NotifyCenter.getInstance());
        for (String code : new String[] {"SY01", "SY05", "OP02", "OP03"}) {
            assertTrue(code, registered.get(code) == app);
        }
        assertEquals(AccountServer.shared().hostAndPort(), BrivoViaClientApplication.getAppInstance().getPreferences()
                .getString("pref_setting_client_account_api_host", ""));

        final Activity main = AppLauncher.follow(app, new Intent(app, MainActivity.class));
        main.findViewById(R.id.home_tab_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final AdapterView<?> hot = (AdapterView<?>) main.findViewById(R.id.hot_game_list);
        final AdapterView<?> rank = (AdapterView<?>) main.findViewById(R.id.net_game_rank_list);
        waitFor(() -> rows(hot).containsAll(java.util.Arrays.asList("Starfall Saga", "Harbor Tales", "Pixel Garden"))
                && rows(rank).contains("Starfall Saga"));

        main.findViewById(R.id.home_tab_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View rankPage = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("1003").getView();
        final ViewGroup ranks = (ViewGroup) rankPage.findViewById(R.id.rank_list_container);
        final ViewGroup categories = (ViewGroup) rankPage.findViewById(R.id.category_list_container);
        waitFor(() -> ranks.getChildCount() > 0 && categories.getChildCount() > 0
                && rows(ranks).containsAll(java.util.Arrays.asList("Top of the month", "Rising this week"))
                && rows(categories).contains("Strategy"));

        main.findViewById(R.id.home_tab_discovery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View discoveryPage = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("1062").getView();
        final PullToRefreshListView discovery = (PullToRefreshListView) discoveryPage.findViewById(R.id.listview);
        waitFor(() -> rows(discovery.getRefreshableView()).containsAll(java.util.Arrays.asList("Gift center", "Game news")));
        // back to the home tab (the home screen keeps its last tab for the next start)
        main.findViewById(R.id.home_tab_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchIntentsOpenTheTabOrPageTheyName() throws Exception {
        // a tab: the intent reaches MainActivity through the guide, which hands its extras on
        Intent rank = new Intent(app, MainActivity.class).putExtra("request", "request_jump_to_page")
                .putExtra("fragment_type", 1003);
        Activity main = AppLauncher.follow(app, rank);
        assertEquals(1003, tabs(main).getCurrentFragmentType());

        // a page of its own, opened over the home tabs
        Activity page = AppLauncher.follow(app, new Intent(app, MainActivity.class).putExtra("request", "request_jump_to_page")
                .putExtra("fragment_type", 1012));
        assertTrue(page instanceof SubActivity);
        assertTrue(((SubActivity) page).getCurrentFragment() instanceof AboutFragment);
    }

    @Test
    public void backAsksFirstThenExitFinishesTheHomeAndEndsTheProcess() throws Exception {
        Activity main = AppLauncher.follow(app, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppLauncher.settle(app);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(!main.isFinishing());

        dialog.findViewById(R.id.btn_ok).performClick();
        AppLauncher.settle(app);
        assertTrue(main.isFinishing());
        long end = System.currentTimeMillis() + 20000;
        while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
