package unnamed;

import android.content.Intent;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Static state shared by the Weibo auth and share flow. ssoHandler and shareApi are made on first use.
 */
public class WeiboShareHelper extends ShareRequestHandler {

    public static SsoHandler ssoHandler;

    public static boolean initialized = false;

    public static IWeiboShareAPI shareApi;

    /**
     * Passes the activity result to the SSO handler, made on first use.
     */
    public static void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler == null)
            ssoHandler = new SsoHandler();
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    public static void handleShareIntent(Intent intent, IWeiboHandler.Response response) {
        // Only SDK request-action intents are passed on; shareApi is made with the first one.
        if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(intent.getAction())) {
            if (shareApi == null)
                shareApi = new IWeiboShareAPI();
            shareApi.handleWeiboResponse(intent, response);
        }
    }

    public static void onShareResponse(BaseResponse baseResp) {
        // Only errCode 0 refreshes user center info. All other codes are ignored.
        switch (baseResp.errCode) {
            case 0:
                JsBridgeRouter.requestUserCenterInfo(true,
                        "share");
                break;
            default:
                break;
        }
    }

}
