package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/** The member management page lists the guild's members under their sections. */
@RunWith(RobolectricTestRunner.class)
public class GuildMemberManageTest {

    @Test
    public void membersAreListed() throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2003", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2003).put("userName", "Cora").put("roleTypes", new JSONArray()).put("isActivated", true));

        GuildSubActivity page = GuildPages.open(2000, null);
        GuildPages.runRequests();

        ListView members = (ListView) page.findViewById(R.id.member_list);
        int rows = members.getAdapter().getCount() - members.getHeaderViewsCount() - members.getFooterViewsCount();
        // a section header row and Cora's row
        assertEquals(2, rows);
    }
}
