package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * The member management page lists the guild's members under their sections and counts the active ones; a tap
 * on a member's row shows the actions on that member.
 */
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

        // the owner taps a member's row and sees the actions she may take on her; a second tap puts them away,
        // and so does a new order of the list
        assertFalse("the actions show before a tap", actionsShown(members, "Cora"));
        GuildVicePresidentTest.tapRowOf(members, "Cora");
        assertTrue("Cora's row shows no actions", actionsShown(members, "Cora"));
        View actions = GuildVicePresidentTest.shownRowOf(members, "Cora").findViewById(R.id.hlv_roles);
        assertNotNull(ShownControls.find(actions, "Make vice president"));
        assertNotNull(ShownControls.find(actions, "Remove from guild"));
        GuildVicePresidentTest.tapRowOf(members, "Cora");
        assertFalse("a second tap leaves the actions shown", actionsShown(members, "Cora"));
        GuildVicePresidentTest.tapRowOf(members, "Cora");
        assertTrue(actionsShown(members, "Cora"));
        ShownControls.tap(members.findViewById(R.id.sort_order_header));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShownControls.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.level_header));
        GuildPages.runRequests();
        assertFalse("the reordered list leaves the actions shown", actionsShown(members, "Cora"));
    }

    private static boolean actionsShown(ListView members, String name) {
        View actions = GuildVicePresidentTest.shownRowOf(members, name).findViewById(R.id.hlv_roles);
        return actions.isShown() && actions.getWidth() > 0 && actions.getHeight() > 0;
    }
}
