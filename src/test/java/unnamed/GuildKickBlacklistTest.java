package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * The batch member list (2002): the owner kicks a member and keeps her out on the blacklist, then
 * lets her back in from the blacklist page, opened from the members page's sort popup; each list
 * shows the change.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildKickBlacklistTest {

    static void member(ApiServer server, long ucid, String name) throws Exception {
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":" + ucid, new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", ucid).put("userName", name).put("roleTypes", new JSONArray()).put("isActivated", 1));
    }

    static GuildSubActivity memberList(int pageType) throws Exception {
        Bundle args = new Bundle();
        args.putInt("page_type", pageType);
        args.putString("sort", "default:asc");
        GuildSubActivity page = GuildPages.open(2002, args);
        GuildPages.runRequests();
        return page;
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Opens a page of the members page's (2000) sort popup, as a user does: the list header's right text, then the entry. */
    static GuildSubActivity fromSortPopup(int entryId) throws Exception {
        GuildSubActivity members = GuildPages.open(2000, null);
        GuildPages.runRequests();
        ListView list = (ListView) members.findViewById(R.id.member_list);
        TextView more = (TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.sort_orderby_header);
        assertEquals("More", more.getText().toString());
        more.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View entry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entryId);
        entry.performClick();
        GuildSubActivity page = GuildPages.next();
        GuildPages.runRequests();
        return page;
    }

    /** Ticks the row's check box and confirms the batch button's dialog (its negative button acts). */
    static void tickFirstAndConfirm(GuildSubActivity page, boolean dialogCheckBox) throws Exception {
        ListView list = (ListView) page.findViewById(R.id.guild_members);
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkbox).performClick();
        page.findViewById(R.id.bt_selected).performClick();
        if (dialogCheckBox) {
            ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cb_action)).setChecked(true);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        GuildPages.runRequests();
    }

    @Test
    public void aKickedMemberIsBlacklistedAndLetBackIn() throws Exception {
        ApiServer server = GuildPages.start();
        member(server, 2003, "Cora");
        member(server, 2004, "Dan");

        GuildSubActivity kick = memberList(1);
        ListView members = (ListView) kick.findViewById(R.id.guild_members);
        assertEquals(2, rows(members));
        tickFirstAndConfirm(kick, true);
        assertNull(server.collection("guild.member.Member").get(GuildPages.GUILD + ":2003"));
        assertNotNull(server.collection("guild.member.Blacklist").get(GuildPages.GUILD + ":2003"));
        assertEquals(1, rows(members));

        GuildSubActivity blacklist = fromSortPopup(R.id.month_page_entry);
        assertEquals(2, blacklist.getIntent().getBundleExtra("args").getInt("page_type"));
        ListView blocked = (ListView) blacklist.findViewById(R.id.guild_members);
        assertEquals(1, rows(blocked));
        tickFirstAndConfirm(blacklist, false);
        assertEquals(0, server.list("guild.member.Blacklist").size());
        assertEquals(0, rows(blocked));
    }
}
