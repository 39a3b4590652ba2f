/*
 * Handles a pick in the join-permission list: it closes the dialog and requests the permission for
 * the picked row as position + 1, so the first item sends 1.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class PermissionItemClickListener
    implements AdapterView.OnItemClickListener
{
    final Dialog dialog;
    final GroupSettingsFragment host;

    PermissionItemClickListener(GroupSettingsFragment groupSettingsFragment, Dialog listDialog)
    {
        host = groupSettingsFragment;
        dialog = listDialog;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        dialog.dismiss();
        host.setJoinPermission(host.guildId, position + 1);
    }
}
