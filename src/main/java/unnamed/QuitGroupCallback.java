/*
 * Handles the result of the quit request that GroupInfoFragment.quitGroup sends along with its
 * loading dialog. The dialog closes first in both outcomes. Result code 2000000 counts as success:
 * the server message is shown, the page returns to ChatFragment, the group conversation is marked
 * read, and quit and list-change events are broadcast. Any other code, or a transport error, only
 * shows a toast.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class QuitGroupCallback implements RequestManager.RequestListener {
    final GroupInfoFragment page;
    final LoadingDialog progressDialog;

    QuitGroupCallback(GroupInfoFragment groupInfoFragment, LoadingDialog loadingDialog) {
        page = groupInfoFragment;
        progressDialog = loadingDialog;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (progressDialog != null) {
            progressDialog.dismissLoading();
        }
        int errorCode = resultData.getInt("result_state_code");
        String errorMsg = resultData.getString("result_msg");

        // Unlike DissolveGroupCallback, no statistic is counted on success.
        if (errorCode == 2000000) {
            BrivoViaClientApplication.getAppInstance().showToast(errorMsg);
            page.popToFragment(ChatFragment.class, true);
            MessageBroker.getInstance().markConversationRead(ChatConstants.ChatType.GroupChat.value,
                    page.groupInfo.groupId, null);
            BrivoViaClientApplication.getAppInstance().getEventBus()
                    .sendNotification(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, page.groupInfo.groupId);
            BrivoViaClientApplication.getAppInstance().getEventBus()
                    .sendNotification(Message3.MessageType.GROUP_LIST_CHANGED, null);
        } else {
            BrivoViaClientApplication.getAppInstance().showToast(errorMsg);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType,
                  String message) {
        if (progressDialog != null) {
            progressDialog.dismissLoading();
        }
        // Transport errors show the message passed to this method rather than a result_msg from
        // the bundle.
        BrivoViaClientApplication.getAppInstance().showToast(message);
    }
}
