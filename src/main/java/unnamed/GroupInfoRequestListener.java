/*
 * Handles the group-info load request for GroupInfoLoadCallback's activity, and both outcomes
 * first hide the loading indicator on its disturbRow. On success the BaseGroupInfo parcel is read
 * from the result and passed to bindGroupInfo. On error, two specific codes each turn disturbRow
 * into an empty view with its own image. Any other code shows a retry view bound to the activity
 * and toasts the message.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.BaseGroupInfo;

class GroupInfoRequestListener implements RequestManager.RequestListener
{
    final GroupInfoLoadCallback host;

    GroupInfoRequestListener(GroupInfoLoadCallback host)
    {
        this.host = host;
    }

    public void onRequestFinished(Request request, Bundle resultData)
    {
        ViewHelper.setLoadingVisible(host.activity.disturbRow, false);
        // The class loader must be set before getParcelable so that the Bundle can unparcel
        // BaseGroupInfo, which is an app class.
        resultData.setClassLoader(BaseGroupInfo.class.getClassLoader());
        BaseGroupInfo groupInfo = (BaseGroupInfo)resultData.getParcelable("common_group_info");
        host.activity.bindGroupInfo(groupInfo);
    }

    public void onRequestError(Request request, Bundle resultData, int errorCode, int originalErrorCode, String message)
    {
        ViewHelper.setLoadingVisible(host.activity.disturbRow, false);
        if (errorCode == 5002258)
            ViewHelper.bindEmptyView(host.activity.disturbRow, message, R.drawable.im_no_permission, null, 1);
        else
        if (errorCode == 5002002)
            ViewHelper.bindEmptyView(host.activity.disturbRow, message, R.drawable.im_empty_group, null, 1);
        else
        {
            ViewHelper.bindRetryView(host.activity.disturbRow, host.activity);
            BrivoViaClientApplication.getAppInstance().showToast(message);
        }
    }
}
