/*
 * Handles the reply to the member-combine request started by GroupInfoCallback5. It clears the
 * loading state on the guild fragment's disturbRow, then either binds the returned group info or
 * shows an empty or retry state. It reaches the fragment through the parent callback's field.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.BaseGroupInfo;

class GroupInfoRequestListener3 implements RequestManager.RequestListener {
    final GroupInfoCallback5 parent;

    GroupInfoRequestListener3(GroupInfoCallback5 parent) {
        this.parent = parent;
    }

    @Override public void onRequestFinished(Request request, Bundle resultData) {
        ViewHelper.setLoadingVisible(parent.fragment.disturbRow, false);
        // The class loader must be set before getParcelable so the parcelled BaseGroupInfo can be
        // rebuilt; a missing entry yields null, which bindGroupInfo ignores.
        resultData.setClassLoader(BaseGroupInfo.class.getClassLoader());
        BaseGroupInfo info = (BaseGroupInfo) resultData.getParcelable("common_group_info");
        parent.fragment.bindGroupInfo(info);
    }

    @Override public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        ViewHelper.setLoadingVisible(parent.fragment.disturbRow, false);
        // Two specific status codes get a fixed empty view with the server message and different
        // icons; every other code gets a retry view plus a toast.
        if (statusCode == 5002258) {
            ViewHelper.bindEmptyView(parent.fragment.disturbRow, message, R.drawable.no_permission, null, 1);
        } else if (statusCode == 5002002) {
            ViewHelper.bindEmptyView(parent.fragment.disturbRow, message, R.drawable.ic_not_guild, null, 1);
        } else {
            ViewHelper.bindRetryView(parent.fragment.disturbRow, parent.fragment);
            BrivoViaClientApplication.getAppInstance().showToast(message);
        }
    }
}
