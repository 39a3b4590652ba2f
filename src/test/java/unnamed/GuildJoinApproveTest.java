package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import stubserver.ApiServer;

/** The owner approves a join request on the to-do page; the applicant becomes a member and leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class GuildJoinApproveTest {

    @Test
    public void approvedApplicantShowsInTheMemberList() throws Exception {
        ApiServer server = GuildPages.start();
        server.put("guild.todo.JoinApply", new JSONObject().put("id", 301).put("guildId", GuildPages.GUILD).put("ucid", 2002)
                .put("userName", "Bella").put("content", "let me in"));
        Bundle args = new Bundle();
        args.putParcelable("privilege", Privilege.parse(new JSONObject(
                "{\"list\":[{\"privilegeId\":1,\"code\":\"join_approve\",\"name\":\"approve\",\"isEnabled\":true}]}")));

        GuildSubActivity todo = GuildPages.open(2003, args);
        GuildPages.runRequests();
        ListView applications = (ListView) todo.findViewById(android.R.id.list);
        assertEquals(1, applications.getAdapter().getCount() - applications.getHeaderViewsCount() - applications.getFooterViewsCount());
        applications.setItemChecked(0, true);
        ShownControls.tap(todo.findViewById(R.id.approve_btn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(todo.getString(R.string.confirm), ((TextView) confirm.findViewById(R.id.negative_button)).getText().toString());
        confirm.findViewById(R.id.negative_button).performClick();
        GuildPages.runRequests();

        assertEquals(0, server.list("guild.todo.JoinApply").size());
        assertNotNull(server.collection("guild.member.Member").get(GuildPages.GUILD + ":2002"));
        // and the member search page lists her
        Bundle search = new Bundle();
        search.putString("keyword", "Bella");
        GuildSubActivity members = GuildPages.open(2022, search);
        GuildPages.runRequests();
        ListView found = (ListView) members.findViewById(R.id.search_content);
        assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
    }

    @Test
    public void approvingOneOfTwoRequestsLeavesOneRow() throws Exception {
        ApiServer server = GuildPages.start();
        server.put("guild.todo.JoinApply", new JSONObject().put("id", 311).put("guildId", GuildPages.GUILD).put("ucid", 2011)
                .put("userName", "Ida").put("content", "hi"));
        server.put("guild.todo.JoinApply", new JSONObject().put("id", 312).put("guildId", GuildPages.GUILD).put("ucid", 2012)
                .put("userName", "Jon").put("content", "hello"));
        Bundle args = new Bundle();
        args.putParcelable("privilege", Privilege.parse(new JSONObject(
                "{\"list\":[{\"privilegeId\":1,\"code\":\"join_approve\",\"name\":\"approve\",\"isEnabled\":true}]}")));

        GuildSubActivity todo = GuildPages.open(2003, args);
        GuildPages.runRequests();
        ListView applications = (ListView) todo.findViewById(android.R.id.list);
        assertEquals(2, applications.getAdapter().getCount() - applications.getHeaderViewsCount() - applications.getFooterViewsCount());
        applications.setItemChecked(0, true);
        ShownControls.tap(todo.findViewById(R.id.approve_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        GuildPages.runRequests();

        assertEquals(1, server.list("guild.todo.JoinApply").size());
        assertEquals(1, applications.getAdapter().getCount() - applications.getHeaderViewsCount() - applications.getFooterViewsCount());
        server.collection("guild.todo.JoinApply").clear();
    }
}
