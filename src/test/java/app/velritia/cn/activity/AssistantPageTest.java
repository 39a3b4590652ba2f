package app.velritia.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.floating.FloatWindowService;
import app.velritia.cn.model.pojo.FloatWindowConfig;
import app.velritia.cn.system.provider.BrivoViaProvider;
import unnamed.FloatWindowConfigDao;
import unnamed.Message3;
import unnamed.R;
import unnamed.ServiceLocator;

/** The game assistant page: opened from the home over a game, its tags are the game's float menu. */
@RunWith(RobolectricTestRunner.class)
public class AssistantPageTest {
    private static final String GAME = "com.example.sky";

    /** Runs a view's animation to its end, as drawing frames would. */
    private static void finishAnimation(View view) {
        java.util.List<Animation> started = shadowOf(view).getAnimations();
        Animation animation = started.get(started.size() - 1);
        long now = AnimationUtils.currentAnimationTimeMillis();
        animation.getTransformation(now, new Transformation());
        animation.getTransformation(now + animation.getDuration() + 1, new Transformation());
    }

    @Test
    public void openAssistantMessageShowsTheGameTagsAndATagOpensItsPage() throws Exception {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        // the app was started before (no first-run guide)
        app.enabled = true;
        Robolectric.setupContentProvider(BrivoViaProvider.class, "app.velritia.cn.privider");
        // the game's float menu as the float-window config sync caches it
        FloatWindowConfig config = new FloatWindowConfig();
        config.key = FloatWindowService.buildKey("123", GAME);
        config.gameId = 123;
        config.pkgName = GAME;
        config.gameConfigData = "{\"gameId\":123,\"pkgName\":\"" + GAME + "\",\"items\":["
                + "{\"name\":\"Gifts\",\"itemUrl\":\"/gift/list.html\"},{\"name\":\"Guide\",\"itemUrl\":\"/guide.html\"}]}";
        ServiceLocator.get(FloatWindowConfigDao.class).insert(config);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();

        app.getEventBus().send(Message3.MessageType.OPEN_ASSISTANT_PAGE, GAME);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AssistantActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(GAME, next.getStringExtra("pkgName"));

        AssistantActivity assistant = Robolectric.buildActivity(AssistantActivity.class, next).setup().get();
        finishAnimation(assistant.findViewById(R.id.assistant_content));
        LinearLayout tags = (LinearLayout) assistant.findViewById(R.id.assistant_tags);
        assertEquals(2, tags.getChildCount());
        assertEquals("Gifts", ((Button) tags.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, assistant.findViewById(R.id.assistant_retry).getVisibility());

        tags.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(AssistantActivity.getPanel(assistant));
        WebView page = (WebView) AssistantActivity.getPanel(assistant).getRootView().findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/guide.html"));
    }
}
