/*
 * OK action of the rename dialog: a non-empty name is sent through
 * GroupSettingsFragment.setGroupName with the fragment's guildId, while an empty field shows a
 * toast and sends nothing.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

import app.velritia.cn.app.BrivoViaClientApplication;

class GroupNameInputCallback
    implements CustomDialog.ActionListener
{
    final EditText nameInput;
    final GroupSettingsFragment host;

    GroupNameInputCallback(GroupSettingsFragment groupSettingsFragment, EditText editText)
    {
        host = groupSettingsFragment;
        nameInput = editText;
    }

    public void onAction()
    {
        if (!TextUtils.isEmpty(nameInput.getText()))
            host.setGroupName(nameInput.getText().toString(), host.guildId);
        else
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.input_groupname_cant_null);
    }
}
