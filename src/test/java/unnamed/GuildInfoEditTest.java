package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import cn.brivovia.guild.biz.common.widget.ClearEditText;
import stubserver.ApiServer;

/** The owner edits the guild's prefix, slogan and summary on the guild info page and saves them. */
@RunWith(RobolectricTestRunner.class)
public class GuildInfoEditTest {

    @Test
    public void ownerSavesTheGuildInfo() throws Exception {
        ApiServer server = GuildPages.start();
        JSONObject guild = server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD));
        Bundle args = new Bundle();
        args.putLong("guildId", GuildPages.GUILD);

        GuildSubActivity page = GuildPages.open(2044, args);
        GuildPages.runRequests();
        ((ClearEditText) page.findViewById(R.id.setting_guild_prefix)).setText("AL");
        ((EditText) page.findViewById(R.id.setting_guild_summary)).setText("We raid every night");
        ShownControls.tap(page.findViewById(R.id.rightButton));
        GuildPages.runRequests();

        assertEquals("AL", guild.optString("prefix"));
        assertEquals("We raid every night", guild.optString("summary"));
        assertEquals("Alpha", guild.optString("name"));
    }
}
