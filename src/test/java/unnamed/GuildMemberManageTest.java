package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/** The member management page lists the guild's members under their sections and counts the active ones. */
@RunWith(RobolectricTestRunner.class)
public class GuildMemberManageTest {

    @Test
    public void membersAreListed() throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2003", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2003).put("userName", "Cora").put("roleTypes", new JSONArray()).put("isActivated", 1));
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2006", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2006).put("userName", "Finn").put("roleTypes", new JSONArray()).put("isActivated", 0));

        GuildSubActivity page = GuildPages.open(2000, null);
        GuildPages.runRequests();

        ListView members = (ListView) page.findViewById(R.id.member_list);
        int rows = members.getAdapter().getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount();
        // a section header row, Cora's and Finn's rows
        assertEquals(3, rows);
        // the header counts the active members
        TextView count = (TextView) members.getAdapter().getView(0, null, members).findViewById(R.id.countText);
        assertEquals("2 members, 1 active, 1 not active", count.getText().toString());
    }
}
