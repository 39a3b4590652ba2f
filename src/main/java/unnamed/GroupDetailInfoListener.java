/*
 * Receives the result of the group search started by GroupDetailFragment.setupViews. Both outcomes
 * first hide the loading state on disturbRow. Success unpacks the GroupInfo parcel and hands it to
 * bindGroupInfo, while failure shows an empty view or a retry view and toasts the message.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.GroupInfo;

class GroupDetailInfoListener implements RequestManager.RequestListener {

    final GroupDetailFragment fragment;

    GroupDetailInfoListener(GroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        ViewHelper.setLoadingVisible(fragment.disturbRow, false);
        // The class loader must be set before reading the parcel so GroupInfo can be recreated
        // from the bundle.
        resultData.setClassLoader(GroupInfo.class.getClassLoader());
        GroupInfo groupInfo = resultData.getParcelable("common_group_info");
        fragment.bindGroupInfo(groupInfo);
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        ViewHelper.setLoadingVisible(fragment.disturbRow, false);
        // Status 5004206 shows the empty-group view with the server message; every other error
        // shows a retry view bound to the fragment.
        if (statusCode == 5004206) {
            ViewHelper.bindEmptyView(fragment.disturbRow, message, R.drawable.ic_empty_group_list, null, 1);
        } else {
            ViewHelper.bindRetryView(fragment.disturbRow, fragment);
        }
        BrivoViaClientApplication.getInstance().showToast(message);
    }
}
