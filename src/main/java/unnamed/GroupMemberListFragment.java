/*
 * Member list for guild groups: guildId is read from the extras when the view is first created and
 * is used to build the member list request. Tapping a member sends the member action for that
 * member's ucid in this group.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.GroupMemberInfo;

public class GroupMemberListFragment extends GroupMemberListFragment2
{
    private long guildId;

    public GroupMemberListFragment()
    {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (rootView == null)
            guildId = getExtras().getLong("guildId");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected Request createMemberListRequest()
    {
        // Requests up to 500 members, using the inherited groupId and sortMode.
        return ApiRequestFactory.createGuildGroupMemberListRequest(guildId, groupId, sortMode, 500);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        GroupMemberInfo member = (GroupMemberInfo)parent.getItemAtPosition(position);
        if (member != null)
            GroupActions.sendMemberAction(this, member.ucid, groupId, 3);
    }
}
