package unnamed;

import android.widget.ToggleButton;

/**
 * Result of a receive-type change. On success the type is stored in groupInfo. On failure the
 * toggle is set to match the stored type.
 */
class ReceiveTypeCallback
    implements ResultCallback3<Boolean>
{
    final GroupInfoBaseFragment host;
    final LoadingDialog loading;
    final int receiveType;

    ReceiveTypeCallback(GroupInfoBaseFragment groupInfoBaseFragment, LoadingDialog loadingDialog, int type)
    {
        host = groupInfoBaseFragment;
        loading = loadingDialog;
        receiveType = type;
    }

    public void onResult(Boolean result)
    {
        boolean checked = true;
        if (loading != null)
            loading.dismiss();
        if (result.booleanValue())
        {
            if (host.groupInfo != null)
                host.groupInfo.receiveType = receiveType;
        } else
        if (host.toggleButton != null && host.groupInfo != null)
        {
            // Raised so that setting the toggle here does not start another request.
            host.ignoreToggle = true;
            ToggleButton toggle = host.toggleButton;
            // Type 2 checks the toggle and any other type unchecks it.
            if (host.groupInfo.receiveType != 2)
                checked = false;
            toggle.setChecked(checked);
            host.ignoreToggle = false;
        }
    }
}
