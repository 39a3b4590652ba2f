/*
 * Fetches user-center data and merges the parts that came back into the account's stored copy.
 * requestUserCenterInfo sends a combined request marked to include user info. onRequestFinished
 * copies each non-null part of the server's UserCenterInfo onto the local object and saves it
 * through the account manager. Errors are ignored.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager.RequestListener;
import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;

/**
 * UserCenterRefresher 刷新个人中心的信息：金币，u点，用户等级，任务等
 */
public class UserCenterRefresher implements RequestListener {

    public void requestUserCenterInfo(boolean nt, String loop) {
        Request compoundRequest = ApiRequestFactory.createCombineSerialRequest10014(nt, loop);
        compoundRequest.put("is_contains_user_info", true);
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(compoundRequest, this);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Setting the class loader lets the Bundle unparcel UserCenterInfo.
        resultData.setClassLoader(UserCenterInfo.class.getClassLoader());
        UserCenterInfo info = (UserCenterInfo) resultData.getParcelable("user_center_info");
        AccountManager2 manager = BrivoViaClientApplication.getAppInstance().getUserInfo();
        UserCenterInfo localInfo = manager.getUserCenterInfo();
        // Nothing is saved when either object is null, so a user with no local info gets no update
        // here.
        if (info != null && localInfo != null) {
            // Parts missing from the reply keep their local values. For example, a reply with only
            // coin info updates coins and leaves level, U-points and tasks as they were.
            if (info.userLevelInfo != null) {
                localInfo.userLevelInfo = info.userLevelInfo;
            }
            if (info.userCoinInfo != null) {
                localInfo.userCoinInfo = info.userCoinInfo;
            }
            if (info.userUPointInfo != null) {
                localInfo.userUPointInfo = info.userUPointInfo;
            }
            if (info.userTaskInfo != null) {
                localInfo.userTaskInfo = info.userTaskInfo;
            }
            manager.setUserCenterInfo(localInfo);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {

    }
}
