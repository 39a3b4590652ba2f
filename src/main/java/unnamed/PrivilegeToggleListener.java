/*
 * Toggles the enabled flag of the privilege at its captured row in the adapter's list, then
 * notifies the adapter so the row is rebound and its checkbox shows the new value.
 */
package unnamed;

import android.view.View;

import cn.brivovia.guild.biz.management.guildmanager.model.PrivilegeInfo;

class PrivilegeToggleListener implements View.OnClickListener {
    final PrivilegeAdapter2 adapter;
    final int position;
    PrivilegeToggleListener(PrivilegeAdapter2 adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.privileges.get(position).isEnabled){
            adapter.privileges.get(position).isEnabled = false;
        }else{
            adapter.privileges.get(position).isEnabled = true;
        }
        adapter.notifyDataSetChanged();
    }
}
