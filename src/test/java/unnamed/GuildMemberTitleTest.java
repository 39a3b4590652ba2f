package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import cn.brivovia.guild.biz.common.widget.ClearEditText;
import stubserver.ApiServer;

/** The owner names the member levels on the member-title page; the names come back on reopening. */
@RunWith(RobolectricTestRunner.class)
public class GuildMemberTitleTest {

    private static ClearEditText levelInput(GuildSubActivity page, int rowId) {
        return (ClearEditText) page.findViewById(rowId).findViewById(R.id.setting_guild_admin_value);
    }

    @Test
    public void ownerSetsAMemberLevelTitle() throws Exception {
        ApiServer server = GuildPages.start();
        Bundle args = new Bundle();
        args.putLong("guildId", GuildPages.GUILD);

        GuildSubActivity page = GuildPages.open(2043, args);
        GuildPages.runRequests();
        levelInput(page, R.id.setting_guild_input1).setText("Rookie");
        ShownControls.tap(page.findViewById(R.id.rightButton));
        GuildPages.runRequests();
        assertEquals("Rookie", server.collection("guild.basic.Title").get(GuildPages.GUILD + ":member:1").optString("title"));

        GuildSubActivity again = GuildPages.open(2043, args);
        GuildPages.runRequests();
        assertEquals("Rookie", levelInput(again, R.id.setting_guild_input1).getText());
    }
}
