package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * The warehouse: the owner assigns a guild gift to a member picked from the member list; puts a gift
 * on show and finds a gift by name; after the password lists the guild's prepaid cards and assigns
 * one to a member.
 */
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
        // the warehouse redraws the row from the reply's gift
        shadowOf(Looper.getMainLooper()).idle();
        View row = gifts.getAdapter().getView(0, null, gifts);
        assertEquals(warehouse.getString(R.string.guild_gift_item_summary, 5, 4),
                ((TextView) row.findViewById(R.id.gift_item_summary)).getText().toString());
    }

    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void ownerPutsAGiftOnShowAndFindsOneByName() throws Exception {
        ApiServer server = GuildPages.start();
        JSONObject starter = server.put("guild.storage.Gift", new JSONObject().put("sceneId", "s-7").put("guildId", GuildPages.GUILD)
                .put("type", 1).put("name", "Starter pack").put("totalCount", 5).put("remainCount", 5).put("giftStatus", 2));
        server.put("guild.storage.Gift", new JSONObject().put("sceneId", "s-8").put("guildId", GuildPages.GUILD)
                .put("type", 1).put("name", "Gold chest").put("totalCount", 3).put("remainCount", 3).put("giftStatus", 2));
        Bundle args = new Bundle();
        args.putLong("guildId", GuildPages.GUILD);

        GuildSubActivity warehouse = GuildPages.open(2040, args);
        GuildPages.runRequests();
        ListView gifts = (ListView) warehouse.findViewById(R.id.lv_gift);
        assertEquals(2, rows(gifts));
        gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.gift_item_putaway_btn).performClick();
        GuildPages.runRequests();
        assertEquals(1, starter.optInt("giftStatus"));

        ((EditText) warehouse.findViewById(R.id.et_search)).setText("Gold");
        warehouse.findViewById(R.id.btn_search).performClick();
        GuildSubActivity search = GuildPages.next();
        GuildPages.runRequests();
        ListView found = (ListView) search.findViewById(R.id.lv_gift);
        assertEquals(1, rows(found));
        server.collection("guild.storage.Gift").clear();
    }

    @Test
    public void ownerAssignsAPrepaidCardToAMember() throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2002", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2002).put("userName", "Bella").put("roleTypes", new JSONArray()).put("isActivated", 1));
        JSONObject card = server.put("guild.storage.Prize", new JSONObject().put("prizeId", "p-1").put("guildId", GuildPages.GUILD)
                .put("prizeType", 3).put("prizeName", "Card 10").put("totalCount", 2).put("remainCount", 2));
        Bundle args = new Bundle();
        args.putLong("guildId", GuildPages.GUILD);

        GuildSubActivity warehouse = GuildPages.open(2040, args);
        GuildPages.runRequests();
        ((EditText) warehouse.findViewById(R.id.guild_gift_manage_password_input)).setText("any");
        warehouse.findViewById(R.id.guild_gift_manage_password_submit).performClick();
        GuildPages.runRequests();
        warehouse.findViewById(R.id.guild_gift_prepaid_cards_tab).performClick();
        GuildPages.runRequests();
        ListView cards = (ListView) warehouse.findViewById(R.id.guild_gift_prepaid_cards_list);
        assertEquals(1, rows(cards));
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.prize_item_operation).performClick();

        GuildSubActivity pick = GuildPages.next();
        GuildPages.runRequests();
        ListView members = (ListView) pick.findViewById(R.id.admin_list);
        members.getAdapter().getView(0, null, members).findViewById(R.id.check_box).performClick();
        pick.findViewById(R.id.submit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        GuildPages.runRequests();

        assertEquals(1, card.optInt("remainCount"));
        assertEquals(1, server.list("guild.storage.PrizeAssigned").size());
    }
}
