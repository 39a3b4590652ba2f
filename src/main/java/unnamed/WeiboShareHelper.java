package unnamed;

import android.content.Intent;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Static state shared by the Weibo auth and share flow. Callers must set ssoHandler and shareApi.
 */
public class WeiboShareHelper extends ShareRequestHandler {

    public static SsoHandler ssoHandler;

    public static boolean initialized = false;

    public static IWeiboShareAPI shareApi;

    /**
     * Passes the activity result to the pending SSO login. It is ignored when none was started.
     */
    public static void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    public static void handleShareIntent(Intent intent, IWeiboHandler.Response response) {
        // Only SDK request-action intents are passed on, and only once shareApi is set.
        if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(intent.getAction())) {
            if (shareApi != null)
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
