package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * Army groups: the guild's group list shows its groups, and a row opens that group's page (a group dissolved
 * meanwhile fails to load there and shows the retry view, whose tap loads it once it is back); the owner
 * creates a group with a game and a leader picked on their pickers, then binds another game to it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildArmyGroupTest {

    @Test
    public void theGroupListOpensAGroupAndAFailedLoadShowsTheRetryView() throws Exception {
        ApiServer server = GuildPages.start();
        server.put("guild.group.Group", new JSONObject().put("groupId", 801).put("guildId", GuildPages.GUILD)
                .put("type", 2).put("name", "Vanguard").put("gameName", "Game 501").put("ownerName", "Bella")
                .put("totalMember", 1).put("memberUcids", new JSONArray().put(2002)));

        GuildSubActivity list = GuildPages.open(2036, null);
        GuildPages.runRequests();
        ShownControls.assertAllShow("army groups 2036", list.getWindow().getDecorView());
        ListView groups = (ListView) list.findViewById(R.id.group_list);
        assertEquals(1, groups.getAdapter().getCount() - groups.getFooterViewsCount());
        // meanwhile another manager dissolves the group
        JSONObject dissolved = server.collection("guild.group.Group").remove("801");
        GuildControlsTest.tapRow(groups, 0);

        // the row opens the group's detail page, whose load fails: it shows the retry view
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2035, intent.getIntExtra("type", 0));
        assertEquals(801, intent.getBundleExtra("args").getLong("groupId"));
        GuildSubActivity detail = Robolectric.buildActivity(GuildSubActivity.class, intent).setup().get();
        GuildPages.runRequests();
        View retry = detail.findViewById(R.id.ly_refresh_container);
        assertTrue(detail.findViewById(R.id.load_tips_loadfailed).isShown());
        ShownControls.assertAllShow("army group 2035 failed", detail.getWindow().getDecorView());
        // its game row opens no picker while the group is not loaded
        ShownControls.tap(detail.findViewById(R.id.ly_item_group_game_name));
        GuildPages.runRequests();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // the group is back: a tap on the retry view loads it
        server.put("guild.group.Group", dissolved);
        ShownControls.tap(retry);
        GuildPages.runRequests();
        assertEquals("Vanguard", ((TextView) detail.findViewById(R.id.tv_group_name)).getText().toString());
    }

    @Test
    public void aGroupIsCreatedWithPickedGameAndLeaderThenBoundToAnotherGame() throws Exception {
        ApiServer server = GuildPages.start();
        for (int gameId = 612; gameId <= 613; gameId++) {
            server.collection("guild.game.Settle").put(GuildPages.GUILD + ":" + gameId, new JSONObject().put("guildId", GuildPages.GUILD)
                    .put("gameId", gameId).put("name", gameId == 612 ? "Star Quest" : "River Run"));
        }
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2002", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2002).put("userName", "Bella").put("roleTypes", new JSONArray()).put("isActivated", 1));

        GuildSubActivity create = GuildPages.open(2038, null);
        ShownControls.assertAllShow("create group 2038", create.getWindow().getDecorView());
        ((EditText) create.findViewById(R.id.group_name_edit)).setText("Vanguard");
        ShownControls.tap(create.findViewById(R.id.pick_game_block));
        GuildPages.runRequests();
        GuildSubActivity picker = GuildPages.next();
        GuildPages.runRequests();
        GuildGamePickTest.tapRow(picker, 0);
        picker.findViewById(R.id.game_pick_confirm).performClick();
        GuildPages.runRequests();
        assertEquals("Star Quest", ((TextView) create.findViewById(R.id.group_game_text)).getText().toString());

        ShownControls.tap(create.findViewById(R.id.pick_zhd_block));
        GuildSubActivity members = GuildPages.next();
        GuildPages.runRequests();
        ListView list = (ListView) members.findViewById(R.id.admin_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.check_box).performClick();
        members.findViewById(R.id.submit_btn).performClick();
        GuildPages.runRequests();
        assertEquals("Bella", ((TextView) create.findViewById(R.id.group_zhd_text)).getText().toString());
        ShownControls.tap(create.findViewById(R.id.commit_btn));
        GuildPages.runRequests();

        assertEquals(1, server.list("guild.group.Group").size());
        JSONObject group = server.list("guild.group.Group").get(0);
        assertEquals("Vanguard", group.optString("name"));
        assertEquals(612, group.optLong("gameId"));
        assertEquals(2002, group.optLong("ownerUcid"));

        // the group's page binds another game through the picker
        Bundle args = new Bundle();
        args.putLong("groupId", group.optLong("groupId"));
        GuildSubActivity detail = GuildPages.open(2035, args);
        GuildPages.runRequests();
        ShownControls.tap(detail.findViewById(R.id.ly_item_group_game_name));
        GuildPages.runRequests();
        picker = GuildPages.next();
        GuildPages.runRequests();
        GuildGamePickTest.tapRow(picker, 1);
        picker.findViewById(R.id.game_pick_confirm).performClick();
        GuildPages.runRequests();
        assertEquals(613, group.optLong("gameId"));
        assertEquals("River Run", ((TextView) detail.findViewById(R.id.tv_group_game_name)).getText().toString());
        server.collection("guild.group.Group").clear();
    }
}
