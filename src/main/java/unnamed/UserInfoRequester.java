/*
 * Sends the combined user-info request through the app's request manager, with this instance as
 * the listener. Both listener methods only log and read nothing from resultData.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager.RequestListener;

/**
 * UserInfoRequester 获取用户信息
 */
public class UserInfoRequester implements RequestListener {
    public void requestUserInfo() {
        Logger.debug("Account# GetUserInfoRequest start to get user info from server");
        RequestManager manager = BrivoViaClientApplication.getAppInstance()
                .getRequestManager();
        manager.execute(ApiRequestFactory.createCombineAllRequest10012(), this);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Only completion is logged here. No field of resultData is read.
        Logger.debug("Account# GetUserInfoRequest onRequestFinished and broadcastMessage GET_USER_INFO_COMPLETE ");
    }

    @Override
    public void onRequestError(Request request,
                               Bundle resultData, int statusCode, int errorType, String message) {
        // Only statusCode is logged. errorType and message are not used.
        Logger.debug("Account# GetUserInfoRequest onRequestError statusCode:"+statusCode);
    }
}
