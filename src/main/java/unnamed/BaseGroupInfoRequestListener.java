/*
 * Receives the response to the member request that GroupHomeFragment.requestGroupInfo sends, and
 * passes the outcome back to that page. On success the parcelled BaseGroupInfo goes to
 * bindGroupInfo. On error the page's disturbRow shows either an empty view or a retry view. Both
 * paths hide the loading state first.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.BaseGroupInfo;

class BaseGroupInfoRequestListener implements RequestManager.RequestListener {
    final GroupHomeFragment page;

    BaseGroupInfoRequestListener(GroupHomeFragment page) {
        this.page = page;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        ViewHelper.setLoadingVisible(page.disturbRow, false);

        // The class loader is set before getParcelable so the Bundle can rebuild the BaseGroupInfo
        // class. A null result is ignored by bindGroupInfo.
        resultData.setClassLoader(BaseGroupInfo.class.getClassLoader());
        BaseGroupInfo groupInfo = (BaseGroupInfo) resultData.getParcelable("common_group_info");
        page.bindGroupInfo(groupInfo);
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        ViewHelper.setLoadingVisible(page.disturbRow, false);
        // Two status codes each end in an empty view that shows the message with its own drawable,
        // and no toast. Any other code binds a retry view to the page and toasts the message.
        if (statusCode == 5004206) {
            ViewHelper.bindEmptyView(page.disturbRow, message, R.drawable.im_no_permission, null, 1);
        } else if (statusCode == 5002002) {
            ViewHelper.bindEmptyView(page.disturbRow, message, R.drawable.im_empty_group, null, 1);
        } else {
            ViewHelper.bindRetryView(page.disturbRow, page);
            BrivoViaClientApplication.getAppInstance().showToast(message);
        }
    }
}
