/*
 * Handles a tap on a member row in non-manager mode. It records a stat with the guild id, then
 * navigates to target 2060 with the tapped member's ucid and the extras' groupId, and hides the
 * soft keyboard.
 */
package unnamed;

import android.os.Bundle;

class MemberItemClickListener implements PositionClickListener {

    final MemberManageFragment owner;

    MemberItemClickListener(MemberManageFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onPositionClick(int position) {
        StatManager.getInstance().addStatWithAllValues("pg_guildcard", "ghcylb_all",
                "" + owner.guildId, "");
        Bundle bundle = new Bundle();
        // The position indexes commonUserList, the list the fragment gave to the member adapter.
        bundle.putLong("ucid", owner.commonUserList.get(position).ucId);
        bundle.putLong("groupId", owner.getExtras().getLong("groupId"));
        Navigator.navigate(2060, bundle);
        JsonUtils2.hideSoftInput(owner.app, owner.searchEdit.getWindowToken());
    }
}
