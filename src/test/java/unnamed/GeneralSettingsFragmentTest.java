package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ToggleButton;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.other.NotificationResult;
import app.velritia.cn.system.service.NotificationsPushService;

/** General settings: the notification switch silences polled notices; clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsFragmentTest {

    private static SubActivity open(int pageId) {
        BrivoViaClientApplication.getAppInstance().enabled = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("type", pageId)
                .putExtra("args", new Bundle());
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    @Test
    public void notificationSwitchOffSilencesPolledNotices() throws Exception {
        OtherAppSupport.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        SubActivity settings = open(1060);
        ToggleButton toggle = (ToggleButton) settings.findViewById(R.id.notification_enable);
        assertTrue(toggle.isChecked());
        // a tap: the switch is pressed while it flips
        toggle.setPressed(true);
        toggle.performClick();
        assertFalse(app.getPreferences().getBoolean("pref_receive_notifications", true));

        // the push service reads the switch on its next start
        NotificationsPushService service = Robolectric.buildService(NotificationsPushService.class,
                new Intent("app.velritia.cn.notifications.showNotification")).create().startCommand(0, 1).get();
        ArrayList<NotificationResult> list = new ArrayList<NotificationResult>();
        list.add(NotificationResult.parse(new JSONObject().put("msgId", 7).put("title", "t").put("summary", "s")));
        service.saveNotifications(list);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void clearCacheDropsSearchHistoryAndComesBack() throws Exception {
        OtherAppSupport.start();
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.getPreferences().edit().putString("search_history", "sky,quest").commit();
        SubActivity settings = open(1060);
        android.view.View clear = settings.findViewById(R.id.clear_cache);
        ShownControls.tap(clear);
        assertFalse(clear.isEnabled());
        OtherAppSupport.runUntil(clear::isEnabled);
        assertNull(app.getPreferences().getString("search_history", null));
    }
}
