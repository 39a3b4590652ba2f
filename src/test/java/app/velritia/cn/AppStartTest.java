package app.velritia.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.activity.SubActivity;
import unnamed.AboutFragment;
import unnamed.HomeTabView;
import unnamed.R;
import unnamed.RealSleepSystemClock;

/** The app's start as Android runs it: launcher, guide, home tabs, launch intents, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class)
public class AppStartTest {

    private Application app;

    @Before
    public void startStandIns() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppLauncher.startStandIns(app);
    }

    private static HomeTabView tabs(Activity main) {
        return (HomeTabView) ((android.view.ViewGroup) main.findViewById(R.id.frag_container)).getChildAt(0);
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
