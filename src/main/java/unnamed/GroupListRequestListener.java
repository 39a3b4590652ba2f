/*
 * Handles the group list response for GroupListFragment by writing directly into its fields. On
 * success it replaces groups, shows or hides the empty view and refreshes the adapter. On error it
 * only hides the loading state and binds a retry view.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.GroupInfo;

class GroupListRequestListener implements RequestManager.RequestListener {
    final GroupListFragment page;

    GroupListRequestListener(GroupListFragment page) {
        this.page = page;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        ViewHelper.setLoadingVisible(page.refreshButton, false);

        resultData.setClassLoader(GroupInfo.class.getClassLoader());
        // getParcelableArrayList returns null when the key is absent. The check below and
        // GroupAdapter.getCount both treat null like an empty list.
        page.groups = resultData.getParcelableArrayList("groupList");

        if (page.groups == null || page.groups.size() == 0) {
            page.emptyView.setVisibility(View.VISIBLE);
        } else {
            page.emptyView.setVisibility(View.GONE);
        }

        // Must run after groups is replaced, so the ListView re-reads the new list.
        page.adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        ViewHelper.setLoadingVisible(page.refreshButton, false);
        ViewHelper.bindRetryView(page.refreshButton, page);
    }
}
