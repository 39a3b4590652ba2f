/*
 * Handles the request that saves a new group logo URL for GroupSettingsFragment2, keeping the URL
 * the request was built with. Both callbacks first dismiss uploadDialog. Only result_state_code
 * 2000000 counts as success: it updates editedGroupInfo, the conversation data, the logo view and
 * a stat count. Any other code, or a request error, shows the failure toast.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class LogoUpdateListener implements RequestManager.RequestListener {
    final GroupSettingsFragment2 page;

    final String logoUrl;

    LogoUpdateListener(GroupSettingsFragment2 page, String logoUrl) {
        this.page = page;
        this.logoUrl = logoUrl;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        UiHelper.cancelDialog(page.uploadDialog);
        int stateCode = resultData.getInt("result_state_code");
        if (stateCode == 2000000) {
            // When editedGroupInfo is null, its URL and the logo view stay as they were. The
            // conversation update and the stat still run.
            if (page.editedGroupInfo != null) {
                page.editedGroupInfo.groupLogoUrl = logoUrl;
            }
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.im_group_logo_saved);

            //update inner data of conversation
            MessageBroker.getInstance().updateConversationInfo(ChatTypes.ChatType.GroupChat.value, page.groupInfo.groupId, page.groupInfo.groupName, logoUrl, null);
            //更新 logo
            if (page.logoView != null && page.editedGroupInfo != null) {
                ImageLoaderUtils.displayWithPlaceholder(page.logoView, logoUrl, R.drawable.im_group_logo_default);
            }
            StatManager.getInstance().incrementCount("editgrpavtsuccess`imqgl_all``");
        } else {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.im_group_logo_failed);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        UiHelper.cancelDialog(page.uploadDialog);
        BrivoViaClientApplication.getAppInstance().showToastRes(R.string.im_group_logo_failed);
    }
}
