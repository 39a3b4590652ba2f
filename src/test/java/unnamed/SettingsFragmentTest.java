package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

/** The settings hub opens its pages; the about page shows the client's version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static SubActivity open(Intent intent) {
        return Robolectric.buildActivity(SubActivity.class, intent).setup().get();
    }

    @Test
    public void hubEntriesOpenTheirPages() {
        BrivoViaClientApplication.getAppInstance().enabled = true;
        SubActivity hub = open(new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra("type", 1017).putExtra("args", new Bundle()));
        int[][] entries = {{R.id.btn_blank_list, 1060}, {R.id.btn_download_management, 1061},
                {R.id.btn_clear_cache, 1025}, {R.id.btn_send_feedback, 1011}, {R.id.btn_about, 1012}};
        Intent next = null;
        for (int[] entry : entries) {
            hub.findViewById(entry[0]).performClick();
            next = shadowOf(hub).getNextStartedActivity();
            assertEquals(entry[1], next.getIntExtra("type", 0));
        }
        SubActivity about = open(next);
        assertTrue(about.getCurrentFragment() instanceof AboutFragment);
        String version = ((TextView) about.findViewById(R.id.version)).getText().toString();
        assertTrue(version, version.startsWith("v1.0 Build "));
    }

    @Test
    public void downloadManagementStoresAutoDelete() {
        BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
        app.enabled = true;
        SubActivity hub = open(new Intent(app, SubActivity.class).putExtra("type", 1017).putExtra("args", new Bundle()));
        hub.findViewById(R.id.btn_download_management).performClick();
        SubActivity page = open(shadowOf(hub).getNextStartedActivity());
        assertTrue(page.getCurrentFragment() instanceof InstallSettingsFragment);
        ToggleButton autoDelete = (ToggleButton) page.findViewById(R.id.auto_delete);
        assertTrue(autoDelete.isChecked());
        autoDelete.setPressed(true);
        autoDelete.performClick();
        assertFalse(app.getPreferences().getBoolean("auto_delete_pkg", true));
    }
}
