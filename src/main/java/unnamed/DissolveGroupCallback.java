/*
 * Handles the result of the request sent by GroupInfoFragment.dissolveGroup, which passes in the
 * fragment and the loading dialog it showed. Both outcomes close that dialog first. Result code
 * 2000000 counts as success: the page pops back to ChatFragment, the group conversation is marked
 * read, quit and list-change events are broadcast and a statistic is counted. Any other code, or a
 * transport error, only shows a toast.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class DissolveGroupCallback implements RequestManager.RequestListener {
    final GroupInfoFragment page;
    final LoadingDialog progressDialog;

    DissolveGroupCallback(GroupInfoFragment groupInfoFragment, LoadingDialog loadingDialog) {
        page = groupInfoFragment;
        progressDialog = loadingDialog;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        if (progressDialog != null) {
            progressDialog.dismissLoading();
        }
        // The server status and message come from the result bundle, and errorMsg is shown as the
        // toast on both success and failure.
        int errorCode = resultData.getInt("result_state_code");
        String errorMsg = resultData.getString("result_msg");

        if (errorCode == 2000000) {
            BrivoViaClientApplication.getAppInstance().showToast(errorMsg);
            page.popToFragment(ChatFragment.class, true);

            MessageBroker.getInstance().markConversationRead(ChatConstants.ChatType.GroupChat.value,
                    page.groupInfo.groupId, null);

            BrivoViaClientApplication.getAppInstance().getEventBus()
                    .sendNotification(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, page.groupInfo.groupId);
            BrivoViaClientApplication.getAppInstance().getEventBus()
                    .sendNotification(Message3.MessageType.GROUP_LIST_CHANGED, null);
            //退出群聊统计
            if(page.type == 1){
                // The statistic key depends on page.type: type 1, the fragment's
                // GROUP_TYPE_INSTANTING, gets the ptq key and every other type gets the jtq key.
                StatManager.getInstance().incrementCount("imquitgrpsuccess`imltszy_all`ptq`");
            }else{
                StatManager.getInstance().incrementCount("imquitgrpsuccess`imltszy_all`jtq`");
            }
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
