package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/** Army groups: the guild's group list shows its groups, and a row opens that group's page. */
@RunWith(RobolectricTestRunner.class)
public class GuildArmyGroupTest {

    @Test
    public void theGroupListShowsTheGuildsGroupsAndOpensOne() throws Exception {
        ApiServer server = GuildPages.start();
        server.put("guild.group.Group", new JSONObject().put("groupId", 801).put("guildId", GuildPages.GUILD)
                .put("type", 2).put("name", "Vanguard").put("gameName", "Game 501").put("ownerName", "Bella")
                .put("totalMember", 1).put("memberUcids", new JSONArray().put(2002)));

        GuildSubActivity list = GuildPages.open(2036, null);
        GuildPages.runRequests();
        ListView groups = (ListView) list.findViewById(R.id.group_list);
        assertEquals(1, groups.getAdapter().getCount() - groups.getFooterViewsCount());
        groups.performItemClick(null, 0, 0);

        // the row opens the group's detail page
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2035, detail.getIntExtra("type", 0));
        assertEquals(801, detail.getBundleExtra("args").getLong("groupId"));
    }
}
