/*
 * Receives the result of a rename request started by GroupSettingsFragment.setGroupName, and
 * dismisses the loading dialog first on every path. Only result state code 2000000 counts as
 * success. The new name is then written to editedInfo and shown in groupNameText, which lets
 * onPause see the change and broadcast it. Any other code, or a request error, shows the failure
 * toast.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

class GroupNameCallback
    implements RequestManager.RequestListener
{
    final GroupSettingsFragment host;
    final LoadingDialog loading;
    final String name;

    GroupNameCallback(GroupSettingsFragment groupSettingsFragment, LoadingDialog loadingDialog, String newName)
    {
        host = groupSettingsFragment;
        loading = loadingDialog;
        name = newName;
    }

    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message)
    {
        if (loading != null)
            loading.dismiss();
        BrivoViaClientApplication.getAppInstance().showToastRes(R.string.modify_groupname_failed);
    }

    public void onRequestFinished(Request request, Bundle resultData)
    {
        if (loading != null)
            loading.dismiss();
        int stateCode = resultData.getInt("result_state_code");
        if (2000000 == stateCode)
        {
            if (host.editedInfo != null)
                host.editedInfo.groupName = name;
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.modify_groupname_successfully);
            // The label is updated only when editedInfo exists, so the screen shows a new name
            // only once the edited copy holds it.
            if (host.groupNameText != null && host.editedInfo != null)
                host.groupNameText.setText(name);
        } else
        {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.modify_groupname_failed);
        }
    }
}
