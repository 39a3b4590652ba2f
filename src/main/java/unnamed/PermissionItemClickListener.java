package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Closes the list dialog and applies the picked join permission.
 */
class PermissionItemClickListener
    implements AdapterView.OnItemClickListener
{
    final Dialog dialog;
    final GroupSettingsFragment host;

    PermissionItemClickListener(GroupSettingsFragment groupsettingsfragment, Dialog dialog1)
    {
        host = groupsettingsfragment;
        dialog = dialog1;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        dialog.dismiss();
        // List positions start at 0 and permission values start at 1. For example, the second item
        // sends 2.
        host.setJoinPermission(host.guildId, i + 1);
    }
}
