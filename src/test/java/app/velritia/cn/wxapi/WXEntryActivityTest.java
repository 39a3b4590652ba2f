package app.velritia.cn.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.velritia.cn.net.service.BrivoViaRequestService;

/** WeChat hands the share's result back to WXEntryActivity; a success refreshes the user's info. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat's side: its SDK sends the response to the app's entry activity. */
    private static Intent wechatReplies(int errCode) {
        final Application app = RuntimeEnvironment.getApplication();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;

        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent requestSent() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (BrivoViaRequestService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void sharedResultRefreshesUserInfoAndCancelledOneOnlyCloses() {
        Intent success = wechatReplies(0);
        assertEquals(WXEntryActivity.class.getName(), success.getComponent().getClassName());
        requestSent();
        WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, success).setup().get();
        assertTrue(page.isFinishing());
        assertTrue(requestSent() != null);

        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class, wechatReplies(-2)).setup().get();
        assertTrue(cancelled.isFinishing());
        assertNull(requestSent());
    }
}
