package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.velritia.cn.activity.MessageBoxActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

import imrelay.ImRelayClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Forced logout: the signed-in user logs in on another device, the IM server kicks this one out and
 * the app shows the kick dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountKickTest {

    @Before
    public void startStandIns() throws Exception {
        ImPages.start();
    }

    @After
    public void stopStandIns() throws Exception {
        ImPages.stop();
    }

    @Test
    public void loggingInOnAnotherDeviceShowsTheKickDialog() throws Exception {
        ImPages.signIn(5203L, "Cid");
        // the app is in the foreground, on the IM tab
        ImPages.open(3019, null);
        ImRelayClient elsewhere = new ImRelayClient(ImPages.relay.getPort(), 5203L);
        final Intent[] opened = new Intent[1];
        assertTrue(ImPages.settle(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && MessageBoxActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        }));
        assertEquals(5, opened[0].getIntExtra("dialog_id", 0));
        Robolectric.buildActivity(MessageBoxActivity.class, opened[0]).setup();
        String kicked = BrivoViaClientApplication.getAppInstance().getString(R.string.im_kicked);
        assertTrue(ImPages.contains(ShadowDialog.getLatestDialog().getWindow().getDecorView(), kicked));
        elsewhere.close();
    }
}
