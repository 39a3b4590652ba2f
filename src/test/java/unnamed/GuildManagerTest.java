package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;

/** The guild manager menu shows the owner's manager pages and opens them, the custom guild home among them. */
@RunWith(RobolectricTestRunner.class)
public class GuildManagerTest {

    @Test
    public void ownerSeesEveryManagerPageAndOpensTheNotices() throws Exception {
        GuildPages.start();
        GuildSubActivity manager = GuildPages.open(2012, null);
        GuildPages.runRequests();

        GridView grid = (GridView) manager.findViewById(R.id.guild_manager_privilege_grid);
        assertEquals(9, grid.getAdapter().getCount());
        grid.performItemClick(null, 3, 3);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2031, next.getIntExtra("type", 0));
    }

    @Test
    public void theCustomHomeItemOpensTheGuildHomeInCustomMode() throws Exception {
        GuildPages.start();
        GuildSubActivity manager = GuildPages.open(2012, null);
        GuildPages.runRequests();

        GridView grid = (GridView) manager.findViewById(R.id.guild_manager_privilege_grid);
        grid.performItemClick(null, 7, 7);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(1032, next.getIntExtra("type", 0));
        assertTrue(next.getBundleExtra("args").getString("url").endsWith("/guild/home.html?guildId=77&mode=custom&pageType=fullscreen"));
    }
}
