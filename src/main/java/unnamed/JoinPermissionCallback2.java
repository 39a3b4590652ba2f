/*
 * Dismisses the optional loading dialog on every reply and treats result_state_code 2000000 as
 * success. There it stores the new permission and then refreshes permissionText from
 * editedGroupInfo; errors and other codes only show a failure toast.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

/**
 * Handles the server's answer to a join-permission change. editedGroupInfo and the label change only on
 * success.
 */
class JoinPermissionCallback2
    implements RequestManager.RequestListener
{
    final GroupSettingsFragment2 host;
    final LoadingDialog loading;
    /**
     * Requested value, written to editedGroupInfo only after the server accepts it.
     */
    final int permission;

    JoinPermissionCallback2(GroupSettingsFragment2 fragment, LoadingDialog loadingDialog, int newPermission)
    {
        host = fragment;
        loading = loadingDialog;
        permission = newPermission;
    }

    public void onRequestError(Request request, Bundle resultData, int errorCode, int originalErrorCode, String message)
    {
        if (loading != null)
            loading.dismiss();
        BrivoViaClientApplication.getAppInstance().showToastRes(R.string.set_join_permission_failed);
    }

    public void onRequestFinished(Request request, Bundle resultData)
    {
        if (loading != null)
            loading.dismiss();
        int stateCode = resultData.getInt("result_state_code");
        if (2000000 == stateCode)
        {
            if (host.editedGroupInfo != null)
                host.editedGroupInfo.joinPermission = permission;
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.set_join_permission_successfully);
            // Without editedGroupInfo the new value is neither stored nor shown, though the
            // success toast still appears.
            if (host.permissionText != null && host.editedGroupInfo != null)
                host.permissionText.setText(host.editedGroupInfo.getJoinPermission());
        } else
        {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.set_join_permission_failed);
        }
    }
}
