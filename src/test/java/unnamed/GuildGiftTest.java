package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import stubserver.ApiServer;

/** Guild gifts: the warehouse opens the gift hall; the owner sets what applying costs and approves an application. */
@RunWith(RobolectricTestRunner.class)
public class GuildGiftTest {

    private static JSONObject gift(ApiServer server) throws Exception {
        return server.put("guild.storage.Gift", new JSONObject().put("sceneId", "s-9").put("guildId", GuildPages.GUILD)
                .put("type", 1).put("name", "Starter pack").put("assignType", 1).put("totalCount", 5).put("remainCount", 5));
    }

    @Test
    public void theWarehouseOpensTheGiftHall() throws Exception {
        gift(GuildPages.start());
        Bundle args = new Bundle();
        args.putLong("guildId", GuildPages.GUILD);
        GuildSubActivity warehouse = GuildPages.open(2040, args);
        GuildPages.runRequests();
        ShownControls.tap(warehouse.findViewById(R.id.apply_gift));

        Intent hallIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GuildSubActivity hall = Robolectric.buildActivity(GuildSubActivity.class, hallIntent).setup().get();
        WebView firstTab = (WebView) ((ViewGroup) hall.findViewById(R.id.guild_pager)).getChildAt(0);
        assertTrue(shadowOf(firstTab).getLastLoadedUrl(), shadowOf(firstTab).getLastLoadedUrl().endsWith("/guild/hall/index.html"));
    }

    @Test
    public void ownerApprovesAMembersGiftApplication() throws Exception {
        ApiServer server = GuildPages.start();
        JSONObject gift = gift(server);
        server.put("guild.todo.GiftApply", new JSONObject().put("id", 401).put("guildId", GuildPages.GUILD).put("sceneId", "s-9")
                .put("ucid", 2002).put("userName", "Bella").put("content", "Starter pack"));
        Bundle args = new Bundle();
        args.putInt("gift_approve_type", 1);
        args.putParcelable("privilege", Privilege.parse(new JSONObject(
                "{\"list\":[{\"privilegeId\":1,\"code\":\"warehouse\",\"name\":\"warehouse\",\"isEnabled\":true}]}")));

        GuildSubActivity todo = GuildPages.open(2003, args);
        GuildPages.runRequests();
        ListView applications = (ListView) todo.findViewById(R.id.gift_approve_list);
        assertEquals(1, applications.getAdapter().getCount());
        applications.setItemChecked(0, true);
        todo.findViewById(R.id.gift_approve_btn).performClick();
        GuildPages.runRequests();

        assertEquals(0, server.list("guild.todo.GiftApply").size());
        assertEquals(4, gift.optInt("remainCount"));
        assertEquals(0, applications.getAdapter().getCount());
    }

    @Test
    public void ownerSetsTheContributionAMemberPaysToApply() throws Exception {
        ApiServer server = GuildPages.start();
        JSONObject gift = gift(server);
        Bundle args = new Bundle();
        args.putLong("guildId", GuildPages.GUILD);
        GuildSubActivity warehouse = GuildPages.open(2040, args);
        GuildPages.runRequests();
        ListView gifts = (ListView) warehouse.findViewById(R.id.lv_gift);
        gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.gift_item_condition_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_amount)).setText("30");
        dialog.findViewById(R.id.btn_ok).performClick();
        GuildPages.runRequests();

        assertEquals(30, gift.optInt("consumePrice"));
        assertEquals(1, gift.optInt("assignType"));
    }
}
