/*
 * Runs the role action picked in the manager popup. The tapped position indexes the same action
 * list the popup's RoleAdapter shows, and the chosen option's code goes with the member to
 * performAction on the fragment's action handler.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.List;

class PopupItemClickListener implements AdapterView.OnItemClickListener {

    final List roles;
    final GuildMemberInfo member;
    final PopupWindow window; 
    final MemberManageFragment owner;

    PopupItemClickListener(MemberManageFragment fragment, List list, GuildMemberInfo guildMemberInfo, PopupWindow popupWindow) {
        owner = fragment;
        roles = list;
        member = guildMemberInfo;
        window = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long time) {

        // With no network it only toasts and leaves the popup open; otherwise the popup closes
        // after the action is handed off.
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            owner.app.showToastRes(R.string.network_disconnect);
        } else {
            RoleOption role = (RoleOption) roles.get(position);
            owner.operator.performAction(member, role.code);
            window.dismiss();
        }
    }
}
