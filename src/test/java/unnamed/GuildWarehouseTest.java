package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * The warehouse: the owner assigns a guild gift to a member picked from the member list; puts a gift
 * on show and finds a gift by name; opens the warehouse from the manager menu, its Prizes tab with the
 * guild password, and gives a prepaid card to a member.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildWarehouseTest {

    @Test
    public void ownerAssignsAGiftToAMember() throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2002", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2002).put("userName", "Bella").put("roleTypes", new JSONArray()).put("isActivated", 1));
        JSONObject gift = server.put("guild.storage.Gift", new JSONObject().put("sceneId", "s-9").put("guildId", GuildPages.GUILD)
                .put("type", 1).put("name", "Starter pack").put("assignType", 2).put("totalCount", 5).put("remainCount", 5));
        Bundle args = new Bundle();
        args.putLong("guildId", GuildPages.GUILD);

        GuildSubActivity warehouse = GuildPages.open(2040, args);
        GuildPages.runRequests();
        ListView gifts = (ListView) warehouse.findViewById(R.id.lv_gift);
        assertEquals(1, gifts.getAdapter().getCount() - gifts.getFooterViewsCount());
        ShownControls.tap(gifts.getChildAt(0).findViewById(R.id.gift_item_assign_btn));

        GuildSubActivity pick = GuildPages.next();
        GuildPages.runRequests();
        ListView members = (ListView) pick.findViewById(R.id.admin_list);
        ShownControls.tap(members.getChildAt(0).findViewById(R.id.check_box));
        ShownControls.tap(pick.findViewById(R.id.submit_btn));
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.tap(ShadowDialog.getLatestDialog().findViewById(R.id.negative_button));
        GuildPages.runRequests();

        assertEquals(4, gift.optInt("remainCount"));
        assertEquals(1, server.list("guild.storage.Assigned").size());
        // the warehouse redraws the row from the reply's gift
        shadowOf(Looper.getMainLooper()).idle();
        View row = gifts.getChildAt(0);
        assertEquals(warehouse.getString(R.string.guild_gift_item_summary, 5, 4),
                ((TextView) row.findViewById(R.id.gift_item_summary)).getText().toString());
    }

    /** The screen's frames for a second: a pager's scroll moves on as the window draws. */
    private static void drawFrames(View decor) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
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
        // scrolled back to the first gift
        gifts.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.tap(gifts.getChildAt(0).findViewById(R.id.gift_item_putaway_btn));
        GuildPages.runRequests();
        assertEquals(1, starter.optInt("giftStatus"));

        EditText keyword = (EditText) warehouse.findViewById(R.id.et_search);
        ShownControls.tap(keyword);
        keyword.setText("Gold");
        ShownControls.tap(warehouse.findViewById(R.id.btn_search));
        GuildSubActivity search = GuildPages.next();
        GuildPages.runRequests();
        ListView found = (ListView) search.findViewById(R.id.lv_gift);
        assertEquals(1, rows(found));
        // the search page (2053): its controls, and its Back bar, which leaves it
        ShownControls.assertAllShow("gift search 2053", search.getWindow().getDecorView());
        ShownControls.tap(search.findViewById(R.id.ll_top_bar));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        server.collection("guild.storage.Gift").clear();
    }

    @Test
    public void ownerOpensThePrizesTabWithThePasswordAndAssignsAPrepaidCard() throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD)).put("contribution", 60).put("password", "stone42");
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2002", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2002).put("userName", "Bella").put("roleTypes", new JSONArray()).put("isActivated", 1));
        JSONObject card = server.put("guild.storage.Prize", new JSONObject().put("prizeId", "p-1").put("guildId", GuildPages.GUILD)
                .put("prizeType", 3).put("prizeName", "Card 10").put("activityName", "Spring fair").put("totalCount", 2).put("remainCount", 2));

        // the manager menu's warehouse entry opens 2040, whose header shows what the guild holds
        GuildSubActivity manager = GuildPages.open(2012, null);
        GuildPages.runRequests();
        GridView menu = (GridView) manager.findViewById(R.id.guild_manager_privilege_grid);
        GuildControlsTest.tapRow(menu, 2);
        GuildPages.runRequests();
        GuildSubActivity warehouse = GuildPages.next();
        GuildPages.runRequests();
        View decor = warehouse.getWindow().getDecorView();
        assertEquals(warehouse.getString(R.string.remain_contribution) + 60,
                ((TextView) warehouse.findViewById(R.id.rental_info)).getText().toString());

        // the Prizes tab asks for the guild password before it shows a card
        ShownControls.tap(decor, "Prizes");
        drawFrames(decor);
        GuildPages.runRequests();
        ViewPager pager = (ViewPager) warehouse.findViewById(R.id.fragment_pager);
        assertEquals(pager.getWidth(), pager.getScrollX());
        View lock = warehouse.findViewById(R.id.guild_gift_manage_panel_lock);
        EditText password = (EditText) warehouse.findViewById(R.id.guild_gift_manage_password_input);
        assertTrue(lock.isShown());
        ShownControls.assertAllShow("prizes tab, locked", decor);
        assertFalse(warehouse.findViewById(R.id.guild_gift_prepaid_cards_list).isShown());

        ShownControls.tap(password);
        password.setText("stone24");
        ShownControls.tap(decor, "Verify password");
        GuildPages.runRequests();
        assertTrue("a wrong password opens nothing", lock.isShown());

        password.setText("stone42");
        ShownControls.tap(decor, "Verify password");
        GuildPages.runRequests();
        assertFalse(lock.isShown());

        // the prepaid cards: the card's row and its Give out, which picks the member it goes to
        ShownControls.tap(decor, warehouse.getString(R.string.guild_gift_prepaid_cards_tab_label));
        GuildPages.runRequests();
        ListView cards = (ListView) warehouse.findViewById(R.id.guild_gift_prepaid_cards_list);
        assertEquals(1, rows(cards));
        ShownControls.assertAllShow("prizes tab, prepaid cards", decor);
        View row = cards.getChildAt(0);
        assertEquals("Card 10", ((TextView) row.findViewById(R.id.prize_item_title)).getText().toString());
        ShownControls.tap(row.findViewById(R.id.prize_item_operation));

        GuildSubActivity pick = GuildPages.next();
        GuildPages.runRequests();
        ListView members = (ListView) pick.findViewById(R.id.admin_list);
        ShownControls.tap(members.getChildAt(0).findViewById(R.id.check_box));
        ShownControls.tap(pick.findViewById(R.id.submit_btn));
        shadowOf(Looper.getMainLooper()).idle();
        ShownControls.tap(ShadowDialog.getLatestDialog().findViewById(R.id.negative_button));
        GuildPages.runRequests();

        assertEquals(1, card.optInt("remainCount"));
        assertEquals(1, server.list("guild.storage.PrizeAssigned").size());
        assertEquals(2002, server.list("guild.storage.PrizeAssigned").get(0).optLong("ucid"));
        // the card's row reloads with what is left
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(warehouse.getString(R.string.guild_gift_inventory, 2, 1),
                ((TextView) cards.getChildAt(0).findViewById(R.id.prize_item_summary)).getText().toString());
    }
}
