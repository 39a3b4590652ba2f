/*
 * Turns a tap in the permission dialog list into a permission update on GroupSettingsFragment2.
 * The dialog is dismissed first.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class PermissionClickListener implements AdapterView.OnItemClickListener {
    final GroupSettingsFragment2 page;
    final Dialog dialog;

    PermissionClickListener(GroupSettingsFragment2 page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // Positions start at zero, so the first row sends 1 and the third row sends 3.
        page.updatePermission(position + 1);
    }
}
