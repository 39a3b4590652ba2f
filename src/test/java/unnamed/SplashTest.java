package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import app.velritia.cn.activity.UserGuideActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import stubserver.ApiServer;

/**
 * The promotion splash: the server's OP03 command fetches the current rule, the background
 * process's periodic task downloads its image, and the next start shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static ShadowAlarmManager.ScheduledAlarm alarm(AlarmManager am, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void splashRuleIsFetchedDownloadedAndShownOnTheNextStart() throws Exception {
        ApiServer server = OtherAppSupport.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String imageUrl = server.putFile("splash1.png", png.toByteArray());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        server.put("client.basic.Splash", new JSONObject().put("showNum", 1).put("showMode", 3).put("paceTimes", 3)
                .put("isClick", true).put("isShowStartUp", false)
                .put("startTime", format.format(now - 3600000)).put("endTime", format.format(now + 86400000))
                .put("list", new JSONArray().put(new JSONObject().put("url", imageUrl).put("urlType", 1)
                        .put("code", "s1").put("name", "Winter event"))));
        server.put("notify.Command", new JSONObject().put("cmd", "OP03").put("execDelay", 0));

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        OtherAppSupport.runUntil(() -> OtherAppSupport.started("NotificationsPushService")
                && alarm(am, "app.velritia.cn.notify.action") != null);
        alarm(am, "app.velritia.cn.notify.action").operation.send();
        OtherAppSupport.runUntil(() -> app.getPreferences().getString("prefs_key_new_promote_splash_data", null) != null);
        // the periodic task hands the rule on; its image is downloaded
        alarm(am, "app.velritia.cn.alarm.action").operation.send();
        OtherAppSupport.runUntil(SplashHelper::shouldShowSplash);
        List<SplashItem> items = SplashHelper.getSplashList();
        assertEquals(1, items.size());
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(Paths.get(items.get(0).localPath)));

        // the next start shows it as the promotion page
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, launch).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.page_guide).getVisibility());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(server.received.contains("client.basic.getSplashList"));
    }
}
