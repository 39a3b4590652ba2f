package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.velritia.cn.biz.base.ui.HorizontalListView;
import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * The member management page (2000): the owner makes a member vice-president with one privilege from
 * the member's row; the member moves from the member list to the managers.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildVicePresidentTest {

    /** The row of the member list that shows this member's name. */
    static View rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView nameView = row == null ? null : (TextView) row.findViewById(R.id.tv_member_name);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aMemberIsMadeVicePresidentFromHerRow() throws Exception {
        ApiServer server = GuildPages.start();
        GuildKickBlacklistTest.member(server, 2004, "Dan");
        GuildSubActivity page = GuildPages.open(2000, null);
        GuildPages.runRequests();
        ListView members = (ListView) page.findViewById(R.id.member_list);
        HorizontalListView managers = (HorizontalListView) page.findViewById(R.id.management_category);
        int managersBefore = managers.getAdapter().getCount();

        HorizontalListView actions = (HorizontalListView) rowOf(members, "Dan").findViewById(R.id.hlv_roles);
        RoleAdapter roles = (RoleAdapter) actions.getAdapter();
        int prohibit = -1;
        for (int i = 0; i < roles.getCount(); i++) {
            if (roles.getRole(i).code == page.getResources().getInteger(R.integer.guild_member_action_prohibit)) {
                prohibit = i;
            }
        }
        actions.performItemClick(null, prohibit, prohibit);
        GuildPages.runRequests();

        // the privilege dialog: tick the first privilege and save
        GridView privileges = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        privileges.getAdapter().getView(0, null, privileges).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_caption_submit).performClick();
        GuildPages.runRequests();

        JSONObject dan = server.collection("guild.member.Member").get(GuildPages.GUILD + ":2004");
        assertEquals(8, dan.getJSONArray("roleTypes").getInt(0));
        assertEquals("member", dan.getJSONArray("privileges").getString(0));
        assertEquals(managersBefore + 1, managers.getAdapter().getCount());
        assertEquals(null, rowOf(members, "Dan"));
    }
}
