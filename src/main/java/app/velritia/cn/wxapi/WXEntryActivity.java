/*
 * Receives callbacks from the WeChat open SDK. Each launch or new intent is handed to an IWXAPI,
 * which calls back onReq or onResp. The activity finishes after either callback, and a successful
 * response first refreshes user-center info with the tag "share".
 */
package app.velritia.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ShareUtils;
import unnamed.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import unnamed.JsBridgeRouter;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is built here with the app id found under the "wechat" key, or the given
        // fallback. onNewIntent depends on this object already existing.
        this.wxApi = WXAPIFactory.createWXAPI(this, ShareUtils.getAppIdOrDefault("wechat", "YOUR_WECHAT_APP_ID"), false);
        this.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest delivery before the SDK parses it.
        setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only error code 0, the SDK's success code, has a branch. Any other code, such as a
        // cancel, just closes the activity.
        switch (resp.errCode) {
            case 0:
                JsBridgeRouter.requestUserCenterInfo(true, "share");
                Logger.log("Share#WeChatPlatform response success, and send share task complete");
                break;
        }

        finish();
    }
}
