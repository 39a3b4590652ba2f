/*
 * Receives the result of a join-permission update from GroupSettingsFragment.setJoinPermission,
 * and dismisses the loading dialog first on both paths. Only result state code 2000000 counts as
 * success. The chosen value is then stored in editedInfo.joinPermission, and permissionText is
 * refreshed from editedInfo's permission text. Any other code, or a request error, shows the
 * failure toast and leaves editedInfo unchanged.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class JoinPermissionCallback
    implements RequestManager.RequestListener
{
    final GroupSettingsFragment host;
    final LoadingDialog loading;
    final int permission;

    JoinPermissionCallback(GroupSettingsFragment groupSettingsFragment, LoadingDialog loadingDialog, int permissionValue)
    {
        host = groupSettingsFragment;
        loading = loadingDialog;
        permission = permissionValue;
    }

    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message)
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
            if (host.editedInfo != null)
                host.editedInfo.joinPermission = permission;
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.set_join_permission_successfully);
            if (host.permissionText != null && host.editedInfo != null)
                host.permissionText.setText(host.editedInfo.getJoinPermission());
        } else
        {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.set_join_permission_failed);
        }
    }
}
