package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.velritia.cn.app.BrivoViaClientApplication;
import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

import org.json.JSONObject;
import stubserver.ApiServer;

/** Guild settings: the join permission picked on the option page is saved; the owner dismisses the guild with its password. */
@RunWith(RobolectricTestRunner.class)
public class GuildJoinSettingTest {

    @Test
    public void pickedJoinPermissionIsSaved() throws Exception {
        ApiServer server = GuildPages.start();
        // what the manager menu passes to its settings page
        Bundle args = new Bundle();
        GuildInfo guild = new GuildInfo();
        guild.guildID = GuildPages.GUILD;
        guild.joinPermisson = 1;
        args.putParcelable("guildInfo", guild);
        args.putIntArray("myRoleTypes", new int[]{9});
        args.putParcelable("myPrivilege", Privilege.parse(new JSONObject(
                "{\"list\":[{\"privilegeId\":1,\"code\":\"setting\",\"name\":\"Settings\",\"isEnabled\":true}]}")));
        GuildPages.open(2041, args);
        GuildPages.runRequests();

        // what the option page (2047) sends back: "2", approval needed
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GUILD_INFO_JOIN_AUTH_CHANGE, "2");
        shadowOf(Looper.getMainLooper()).idle();
        GuildPages.runRequests();

        assertEquals(2, server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD)).optInt("joinPermission"));
    }

    @Test
    public void ownerDismissesTheGuildWithItsPasswordAfterAWrongOne() throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD)).put("password", "111111");
        Bundle args = new Bundle();
        GuildInfo guild = new GuildInfo();
        guild.guildID = GuildPages.GUILD;
        args.putParcelable("guildInfo", guild);
        args.putIntArray("myRoleTypes", new int[]{9});
        args.putParcelable("myPrivilege", Privilege.parse(new JSONObject(
                "{\"list\":[{\"privilegeId\":1,\"code\":\"setting\",\"name\":\"Settings\",\"isEnabled\":true}]}")));
        GuildSubActivity settings = GuildPages.open(2041, args);
        GuildPages.runRequests();

        ShownControls.tap(settings.findViewById(R.id.show_apply_link));
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        enterPassword("999999");
        // the code's answer to a wrong password: the password dialog again, with its notice line
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.message_text).getVisibility());
        assertTrue(server.collection("guild.basic.Guild").containsKey(String.valueOf(GuildPages.GUILD)));

        enterPassword("111111");
        assertFalse(server.collection("guild.basic.Guild").containsKey(String.valueOf(GuildPages.GUILD)));
        assertTrue(settings.isFinishing());
    }

    private static void enterPassword(String password) throws Exception {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_edit)).setText(password);
        input.findViewById(R.id.negative_button).performClick();
        GuildPages.runRequests();
    }
}
