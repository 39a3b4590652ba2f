package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.net.service.BrivoViaRequestService;

/** Sharing as text through the system share sheet, and Weibo's share result. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    private static Intent requestSent() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static SubActivity page() {
        BrivoViaClientApplication.getAppInstance().enabled = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("type", 1009)
                .putExtra("args", new Bundle());
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        requestSent();
        return activity;
    }

    @Test
    public void shareOpensTheShareSheetWithTheTextAndCountsTheShare() {
        SubActivity activity = page();
        ShareParameter share = new ShareParameter();
        share.putParam("title", "Sky Quest");
        share.putParam("content", "A game worth a try");
        share.putParam("shareUrl", "http://127.0.0.1/g/5");
        ShareUtils.shareContent(activity, share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Sky Quest ,A game worth a try ,http://127.0.0.1/g/5", send.getStringExtra(Intent.EXTRA_TEXT));
        // the share counts: the user's centre info (tasks, coins) is asked for again
        assertTrue(requestSent() != null);
    }

    @Test
    public void weiboShareResultRefreshesOnlyOnSuccess() {
        BrivoViaClientApplication.getAppInstance().enabled = true;
        org.robolectric.android.controller.ActivityController<SubActivity> page = Robolectric.buildActivity(SubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("type", 1009).putExtra("args", new Bundle())).setup();
        requestSent();
        // Weibo hands the share's outcome back to the page that shared
        page.newIntent(new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").putExtra("_weibo_resp_errcode", 1));
        assertNull(requestSent());
        page.newIntent(new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY").putExtra("_weibo_resp_errcode", 0));
        assertTrue(requestSent() != null);
    }
}
