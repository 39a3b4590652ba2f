/*
 * Receives the group info for guild groups. The request is sent by GuildIdCallback3, and the
 * fragment is reached through that callback's page field. Success hides the loading view, stores
 * the parsed group info and calls loadMembers. Failure hides the view too, binds retry and shows
 * the message.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.im.biz.model.BaseGroupInfo;

class GroupInfoRequestCallback implements RequestManager.RequestListener {
    final GuildIdCallback3 outer;

    GroupInfoRequestCallback(GuildIdCallback3 guildIdCallback3) {
        outer = guildIdCallback3;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        ViewHelper.setLoadingVisible(outer.page.reloadView, false);
        // Needed before getParcelable so that the group info class can be rebuilt from the bundle.
        resultData.setClassLoader(BaseGroupInfo.class.getClassLoader());
        outer.page.groupInfo = (BaseGroupInfo) resultData.getParcelable("common_group_info");
        outer.page.loadMembers();
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                  String message) {
        ViewHelper.setLoadingVisible(outer.page.reloadView, false);
        ViewHelper.bindRetryView(outer.page.reloadView, outer.page);
        BrivoViaClientApplication.getAppInstance().showToast(message);
    }
}
