package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/** The warehouse: the owner assigns a guild gift to a member picked from the member list. */
@RunWith(RobolectricTestRunner.class)
public class GuildWarehouseTest {

    @Test
    public void ownerAssignsAGiftToAMember() throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2002", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2002).put("userName", "Bella").put("roleTypes", new JSONArray()));
        JSONObject gift = server.put("guild.storage.Gift", new JSONObject().put("sceneId", "s-9").put("guildId", GuildPages.GUILD)
                .put("type", 1).put("name", "Starter pack").put("assignType", 2).put("totalCount", 5).put("remainCount", 5));
        Bundle args = new Bundle();
        args.putLong("guildId", GuildPages.GUILD);

        GuildSubActivity warehouse = GuildPages.open(2040, args);
        GuildPages.runRequests();
        ListView gifts = (ListView) warehouse.findViewById(R.id.lv_gift);
        assertEquals(1, gifts.getAdapter().getCount() - gifts.getFooterViewsCount());
        gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.gift_item_assign_btn).performClick();

        Intent pickIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GuildSubActivity pick = Robolectric.buildActivity(GuildSubActivity.class, pickIntent).setup().get();
        GuildPages.runRequests();
        ListView members = (ListView) pick.findViewById(R.id.admin_list);
        members.getChildAt(0).findViewById(R.id.check_box).performClick();
        pick.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        GuildPages.runRequests();

        assertEquals(4, gift.optInt("remainCount"));
        assertEquals(1, server.list("guild.storage.Assigned").size());
    }
}
