package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import cn.brivovia.guild.biz.common.widget.ClearEditText;
import stubserver.ApiServer;

/**
 * The guild password: the owner changes it, then renames the guild with it; a wrong one is refused;
 * an owner with none is reminded on the manager page and sets one.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildPasswordTest {

    private static void type(GuildSubActivity page, int id, String text) {
        ((ClearEditText) page.findViewById(id)).setText(text);
    }

    private static GuildSubActivity rename(String name, String password) throws Exception {
        GuildSubActivity page = GuildPages.open(2048, null);
        type(page, R.id.et_guild_name, name);
        type(page, R.id.et_content, password);
        ShownControls.tap(page.findViewById(R.id.btn_confirm));
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        GuildPages.runRequests();
        return page;
    }

    @Test
    public void ownerChangesThePasswordAndRenamesTheGuildWithIt() throws Exception {
        ApiServer server = GuildPages.start();
        JSONObject guild = server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD)).put("password", "111111");
        Bundle args = new Bundle();
        args.putLong("guildId", GuildPages.GUILD);

        GuildSubActivity page = GuildPages.open(2045, args);
        type(page, R.id.password_edit_text, "111111");
        type(page, R.id.new_password_edit_text, "222222");
        type(page, R.id.confirm_password_edit_text, "222222");
        ShownControls.tap(page.findViewById(R.id.bottom_submit_btn));
        GuildPages.runRequests();
        assertEquals("222222", guild.optString("password"));

        rename("Beta", "222222");
        assertEquals("Beta", guild.optString("name"));
    }

    @Test
    public void aWrongPasswordIsShownUnderThePasswordField() throws Exception {
        ApiServer server = GuildPages.start();
        JSONObject guild = server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD)).put("password", "111111");

        GuildSubActivity page = rename("Beta", "999999");
        assertEquals("Alpha", guild.optString("name"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.invalid_content_hint).getVisibility());
    }

    @Test
    public void anOwnerWithoutAPasswordSetsOneFromTheReminder() throws Exception {
        ApiServer server = GuildPages.start();
        JSONObject guild = server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD));
        GuildPages.open(2012, null);
        GuildPages.runRequests();

        // the reminder's "set" button opens the set-password page
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        GuildSubActivity page = GuildPages.next();
        assertEquals(2046, page.getIntent().getIntExtra("type", 0));
        ((EditText) page.findViewById(R.id.input_password)).setText("333333");
        ((EditText) page.findViewById(R.id.input_confirm_password)).setText("333333");
        ShownControls.tap(page.findViewById(R.id.btn_action));
        GuildPages.runRequests();

        assertEquals("333333", guild.optString("password"));
        assertEquals(View.GONE, page.findViewById(R.id.first_input_layout).getVisibility());
    }
}
