/*
 * Finishes the detail page load. On success it hides the loading view, stores and sorts the member
 * list, draws the avatars and then refreshes the texts. On error it shows the message and turns
 * the loading view into a retry button.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.Collections;

class MemberListCallback3 implements RequestManager.RequestListener {
    final GroupInfoFragment page;

    MemberListCallback3(GroupInfoFragment groupInfoFragment) {
        page = groupInfoFragment;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        ViewHelper.setLoadingVisible(page.reloadView, false);

        resultData.setClassLoader(GroupMemberInfo.class.getClassLoader());
        // 群成员信息
        page.members = resultData.getParcelableArrayList("groupMemberInfoList");
        // The list is sorted in place before renderAvatars, so the avatars drawn are those of the
        // lowest member levels.
        Collections.sort(page.members, page.memberComparator);

        page.renderAvatars();

        page.refreshUi();
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                  String message) {
        BrivoViaClientApplication.getAppInstance().showToast(message);
        ViewHelper.setLoadingVisible(page.reloadView, false);
        ViewHelper.bindRetryView(page.reloadView, page);
    }
}
