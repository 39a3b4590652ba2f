package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/** The member card shows a member's name, designation, contribution and the army groups they joined. */
@RunWith(RobolectricTestRunner.class)
public class GuildMemberCardTest {

    private static String text(GuildSubActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void ownerOpensAMembersCard() throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2002", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2002).put("userName", "Bella").put("designation", "Healer").put("contribution", 40)
                .put("remainContribution", 12).put("roleTypes", new JSONArray()));
        server.put("guild.group.Group", new JSONObject().put("groupId", 801).put("guildId", GuildPages.GUILD)
                .put("name", "Vanguard").put("memberUcids", new JSONArray().put(2002)));
        Bundle args = new Bundle();
        args.putLong("ucid", 2002);
        args.putLong("guildId", GuildPages.GUILD);

        GuildSubActivity card = GuildPages.open(2060, args);
        GuildPages.runRequests();

        assertEquals("Bella", text(card, R.id.guild_member_name));
        assertEquals(card.getString(R.string.guild_member_calling, "Healer"), text(card, R.id.guild_member_calling));
        assertEquals("12", text(card, R.id.member_contribution_value));
        assertEquals("40", text(card, R.id.member_used_contribution_value));
        assertEquals(1, ((ListView) card.findViewById(R.id.join_group_list)).getAdapter().getCount());
    }
}
