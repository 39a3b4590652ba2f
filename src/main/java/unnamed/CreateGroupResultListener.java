/*
 * Handles the create-group request that CreateGroupFragment sends, always dismissing the loading
 * dialog first. Result code 2000000 opens page 3052 with the new group's id, name and member
 * limit. Any other code counts a failure stat that embeds the code and toasts any message.
 * groupName is the trimmed name the user typed, not a value from the response.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class CreateGroupResultListener implements RequestManager.RequestListener {
    final CreateGroupFragment owner;
    final LoadingDialog loadingDialog;
    final String groupName;
    
    CreateGroupResultListener(CreateGroupFragment owner, LoadingDialog loadingDialog, String groupName) {
        this.owner = owner;
        this.loadingDialog = loadingDialog;
        this.groupName = groupName;
    }
    
    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        loadingDialog.dismiss();
        long status = resultData.getLong("code");
        // A missing "code" reads as 0 and takes the failure branch. For example, code 0 counts
        // "creategrpfailed`imcjq_all`0`".
        if(status == 2000000L) {
            StatManager.getInstance().incrementCount("creategrpsuccess`imcjq_all``");
            long groupId = resultData.getLong("id");
            Bundle extras = new Bundle();
            // The keys id, name and memberLimit match the ones GroupManageFragment reads from its
            // extras. A missing id or memberLimit in the response becomes 0.
            extras.putLong("id", groupId);
            extras.putString("name", groupName);
            extras.putInt("memberLimit", resultData.getInt("memberLimit"));
            owner.startSubPage(3052, extras, true);

        }else {
            StatManager.getInstance().incrementCount("creategrpfailed`imcjq_all`" + status + "`");
            // A missing or empty "msg" leaves only the stat, with no toast shown.
            String message = resultData.getString("msg");
            if(!TextUtils.isEmpty(message)) {
                app.velritia.cn.app.BrivoViaClientApplication.getAppInstance().showToastWithDuration(
                        message, R.drawable.error_icon_big);
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        loadingDialog.dismiss();
        // Transport or server errors are counted the same way, using statusCode as the code.
        StatManager.getInstance().incrementCount("creategrpfailed`imcjq_all`" + statusCode + "`");
        // The text returned for statusCode and message is toasted only when it is non-empty.
        String errorMsg = ErrorMessages.resolveMessage(statusCode, message);
        if(!TextUtils.isEmpty(errorMsg)) {
            app.velritia.cn.app.BrivoViaClientApplication.getAppInstance().showToastWithDuration(
                    errorMsg, R.drawable.error_icon_big);
        }
    }
}
