/*
 * Receives the member list response for GroupMemberListFragment2. Either way the loading view is
 * hidden. On code 2000000 it replaces memberList, sorts it by the fragment's current sortMode and
 * refreshes the adapter; any other code or a request error shows the server's message as a toast
 * when one is present.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.Collections;

class MemberListCallback2 implements RequestManager.RequestListener {

    final GroupMemberListFragment2 outer;

    MemberListCallback2(GroupMemberListFragment2 outer) {
        this.outer = outer;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        ViewHelper.setLoadingVisible(outer.loadingView, false);

        // The Bundle needs GroupMemberInfo's class loader before the parcelable list can be read
        // out.
        resultData.setClassLoader(GroupMemberInfo.class.getClassLoader());

        long code = resultData.getLong("code");
        if (code == 2000000L) {
            outer.memberList = resultData.getParcelableArrayList("groupMemberInfoList");
            // Sorting here keeps a fresh load in the same order the sort menu last chose: 0 uses
            // role order, anything else level order.
            Collections.sort(outer.memberList, outer.sortMode == 0 ? outer.roleComparator : outer.levelComparator);
            outer.adapter.notifyDataSetChanged();
        } else {
            String message = resultData.getString("msg");
            if (!TextUtils.isEmpty(message)) { // 提示失败消息
                BrivoViaClientApplication.getAppInstance().showToastWithDuration(message, R.drawable.toast_icon_error);
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        ViewHelper.setLoadingVisible(outer.loadingView, false);
        // The loading view stays wired to the fragment's onClick, whose loading case reloads the
        // list.
        ViewHelper.bindRetryView(outer.loadingView, outer);

        if (!TextUtils.isEmpty(message)) { // 提示失败消息
            BrivoViaClientApplication.getAppInstance().showToastWithDuration(message, R.drawable.toast_icon_error);
        }
    }
}
