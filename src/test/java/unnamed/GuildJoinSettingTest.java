package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.velritia.cn.app.BrivoViaClientApplication;
import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

import org.json.JSONObject;
import stubserver.ApiServer;

/** Guild settings: the join permission picked on the option page is saved on the guild. */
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

        assertEquals(2, server.list("guild.basic.Guild").get(0).optInt("joinPermission"));
    }
}
