package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

/** The settings hub opens its pages and its feedback dialog; the about page shows the client's version. */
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

    /** Each switch of the hub, general settings (1060) and install settings (1061) shows its name, and the hub its update check. */
    @Test
    public void switchesShowTheirNames() {
        BrivoViaClientApplication.getAppInstance().enabled = true;
        SubActivity hub = open(new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .putExtra("type", 1017).putExtra("args", new Bundle()));
        assertEquals("Check for updates automatically", text(hub, R.id.cb_auto_check_update));
        assertEquals("Check for updates", text(hub, R.id.tv_check_self_version));
        hub.findViewById(R.id.btn_blank_list).performClick();
        SubActivity general = open(shadowOf(hub).getNextStartedActivity());
        assertEquals("Notifications, Forum notifications, Do not load images, Chat notifications", text(general,
                R.id.notification_enable, R.id.forum_notification_enable, R.id.no_image_enable, R.id.im_notification_enable));
        hub.findViewById(R.id.btn_download_management).performClick();
        SubActivity install = open(shadowOf(hub).getNextStartedActivity());
        ToggleButton silent = (ToggleButton) install.findViewById(R.id.install_in_background);
        silent.performClick();
        assertEquals("Install silently (needs root), Install when downloaded, Delete the package after installing, "
                + "Delete the data package on uninstall", text(install,
                R.id.install_in_background, R.id.auto_install, R.id.auto_delete, R.id.uninstall_auto_delete_pkg));
    }

    /** The debug feedback dialog the hub opens holds only its input, and its OK is off while the input is blank. */
    @Test
    public void feedbackDialogShowsOnlyItsInput() throws Exception {
        BrivoViaClientApplication app = AccountTestSupport.app();
        app.enabled = true;
        SubActivity hub = open(new Intent(app, SubActivity.class).putExtra("type", 1017).putExtra("args", new Bundle()));
        ShownControls.tap(hub.findViewById(R.id.menu_dbg));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        AccountTestSupport.waitFor(() -> window.getHeight() > 0);
        ShownControls.assertAllShow("feedback", window);
        assertEquals("[Feedback, Your feedback, OK]", shownTexts(window, new ArrayList<String>()).toString());
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ok.isEnabled());
        EditText input = (EditText) window.findViewById(R.id.feedback_input);
        ShownControls.tap(input);
        input.setText("  ");
        assertFalse(ok.isEnabled());
        input.setText("Downloads stall");
        assertTrue(ok.isEnabled());
    }

    /** The words a user sees under view: each shown text, or an empty input's hint. */
    private static List<String> shownTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            texts.add(text.length() > 0 ? text.getText().toString() : String.valueOf(text.getHint()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static String text(SubActivity page, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            TextView view = (TextView) page.findViewById(id);
            assertTrue(view.isShown());
            texts.append(texts.length() > 0 ? ", " : "").append(view.getText());
        }
        return texts.toString();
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
