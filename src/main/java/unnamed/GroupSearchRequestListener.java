/*
 * Handles the group search response that GroupHomeFragment.setupViews sends for GROUP_TYPE_COMMON
 * groups. On success it reads a GroupInfo parcel and passes it to bindGroupInfo. On error it hides
 * the loading state and shows either an empty view or a retry view.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.GroupInfo;

/**
 * Handles the type 1 search result for GroupHomeFragment.
 */
class GroupSearchRequestListener implements RequestManager.RequestListener {
    final GroupHomeFragment page;

    GroupSearchRequestListener(GroupHomeFragment page) {
        this.page = page;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        ViewHelper.setLoadingVisible(page.disturbRow, false);

        // The class loader is set before getParcelable so the Bundle can rebuild GroupInfo.
        resultData.setClassLoader(GroupInfo.class.getClassLoader());
        GroupInfo groupInfo = (GroupInfo) resultData.getParcelable("common_group_info");
        page.bindGroupInfo(groupInfo);
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        ViewHelper.setLoadingVisible(page.disturbRow, false);
        // Unlike BaseGroupInfoRequestListener, only one status code leads to an empty view. The
        // message is toasted for every error, including that one.
        if (statusCode == 5004206) {
            ViewHelper.bindEmptyView(page.disturbRow, message, R.drawable.im_no_permission, null, 1);
        } else {
            ViewHelper.bindRetryView(page.disturbRow, page);
        }

        BrivoViaClientApplication.getAppInstance().showToast(message);
    }
}
