/*
 * Receives the group info for type 1 groups. It stores the info on the fragment and continues the
 * chain with loadMembers. The loading view stays up until the member callback hides it. On error
 * it hides the loading view, turns it into a retry button and shows the message.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.im.biz.model.GroupInfo;

class GroupInfoLoadCallback2 implements RequestManager.RequestListener {
    final GroupInfoFragment page;

    GroupInfoLoadCallback2(GroupInfoFragment groupInfoFragment) {
        page = groupInfoFragment;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // The class loader must be set so that the parcelable can be rebuilt from the bundle.
        resultData.setClassLoader(GroupInfo.class.getClassLoader());
        page.groupInfo = (BaseGroupInfo) resultData.getParcelable("common_group_info");
        page.loadMembers();
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                  String message) {
        ViewHelper.setLoadingVisible(page.reloadView, false);
        ViewHelper.bindRetryView(page.reloadView, page);
        BrivoViaClientApplication.getAppInstance().showToast(message);
    }
}
