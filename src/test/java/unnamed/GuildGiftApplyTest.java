package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.velritia.cn.biz.base.browser.BrowserTab;
import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * The gift hall takes platform gifts into the warehouse: the owner opens the hall from the warehouse, the hall page's
 * apply opens the donate dialog, which takes as many as the guild's contribution pays for.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildGiftApplyTest {
    private static final String GUILD_API = "http://guild.api.gamehub.example/api/";

    private final BrowserPages pages = new BrowserPages();
    private int seq;

    /** what the page's script sends through the bridge, and the script that answers it */
    private String call(BrowserTab tab, String method, JSONObject args) throws Exception {
        String id = String.valueOf(++seq);
        BrowserPages.prompt(tab, "BrivoViaClient", method, args.put("callbackId", id));
        return pages.callback(tab, id);
    }

    /** the hall page's apply of a listed gift: the guild's contribution asked, then the app's bridge called */
    private Dialog apply(GuildSubActivity hall, BrowserTab tab, JSONObject gift) throws Exception {
        String mine = call(tab, "dataApi", new JSONObject().put("url", GUILD_API + "guild.basic.getMyGuildInfo").put("data", "{}"));
        int contribution = new JSONObject(mine.substring(mine.indexOf('{'), mine.lastIndexOf('}') + 1))
                .getJSONObject("data").getInt("contribution");
        BrowserPages.prompt(tab, "BrivoViaClient", "applyGuildGift", new JSONObject().put("callbackId", String.valueOf(++seq))
                .put("sceneId", gift.getString("sceneId")).put("consumePrice", gift.getInt("consumePrice")).put("contribution", contribution));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((GuildGiftDonateFragment) hall.getSupportFragmentManager().findFragmentByTag("GuildGiftDonateFragment")).getDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void ownerTakesAPlatformGiftIntoTheWarehouseFromTheHall() throws Exception {
        ApiServer server = GuildPages.start();
        JSONObject guild = server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD)).put("contribution", 100);
        JSONObject pack = server.put("guild.storage.Gift", new JSONObject().put("sceneId", "p-1").put("type", 1).put("category", "privilege")
                .put("name", "Captain pack").put("remainCount", 10).put("consumeType", 1).put("consumePrice", 30).put("assignType", 1));
        JSONObject chest = server.put("guild.storage.Gift", new JSONObject().put("sceneId", "p-2").put("type", 1).put("category", "new")
                .put("name", "Dragon chest").put("remainCount", 5).put("consumeType", 1).put("consumePrice", 80).put("assignType", 1));
        Bundle args = new Bundle();
        args.putLong("guildId", GuildPages.GUILD);

        GuildSubActivity warehouse = GuildPages.open(2040, args);
        GuildPages.runRequests();
        ShownControls.assertAllShow("warehouse 2040", warehouse.getWindow().getDecorView());
        ShownControls.tap(warehouse.findViewById(R.id.apply_gift));
        GuildSubActivity hall = GuildPages.next();
        GuildPages.runRequests();
        ShownControls.assertAllShow("apply hall 2052", hall.getWindow().getDecorView());
        assertEquals("All gifts", ((TextView) hall.findViewById(R.id.guild_new_rb)).getText().toString());
        assertEquals("New server gifts", ((TextView) hall.findViewById(R.id.guild_xflb_rb)).getText().toString());
        assertEquals("Privilege gifts", ((TextView) hall.findViewById(R.id.guild_tqlb_rb)).getText().toString());
        assertEquals("Activation codes", ((TextView) hall.findViewById(R.id.guild_active_rb)).getText().toString());

        // the first tab's page lists the platform gifts
        BrowserTab tab = (BrowserTab) ((ViewGroup) hall.findViewById(R.id.guild_pager)).getChildAt(0);
        assertTrue(tab.getUrl(), tab.getUrl().endsWith("/guild/hall/index.html"));
        String listed = call(tab, "dataApi", new JSONObject().put("url", GUILD_API + "guild.hall.listGift").put("data", "{}"));
        assertTrue(listed, listed.contains("Captain pack") && listed.contains("Dragon chest"));

        Dialog dialog = apply(hall, tab, pack);
        View decor = dialog.getWindow().getDecorView();
        ShownControls.assertAllShow("donate dialog", decor);
        // no amount: the dialog does not send
        assertFalse(dialog.findViewById(R.id.submit_btn).isEnabled());
        ((EditText) dialog.findViewById(R.id.donate_amount_input)).setText("2");
        ShownControls.tap(decor, "Apply");
        String answer = pages.callback(tab, String.valueOf(seq));
        assertTrue(answer, answer.contains("\"success\":true"));
        GuildPages.runRequests();

        assertEquals(8, pack.optInt("remainCount"));
        assertEquals(40, guild.optInt("contribution"));
        ListView gifts = (ListView) warehouse.findViewById(R.id.lv_gift);
        assertEquals(1, GuildWarehouseTest.rows(gifts));
        View row = gifts.getAdapter().getView(0, null, gifts);
        assertEquals(warehouse.getString(R.string.guild_gift_item_summary, 2, 2),
                ((TextView) row.findViewById(R.id.gift_item_summary)).getText().toString());

        // a gift the guild's contribution cannot pay for: the warning, and nothing taken
        dialog = apply(hall, tab, chest);
        ((EditText) dialog.findViewById(R.id.donate_amount_input)).setText("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.findViewById(R.id.warning_text).isShown());
        assertFalse(dialog.findViewById(R.id.submit_btn).isEnabled());
        GuildPages.runRequests();
        assertEquals(5, chest.optInt("remainCount"));
        assertEquals(40, guild.optInt("contribution"));
    }
}
