package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/** The guild's settled games: the owner cancels one, paid with guild contribution; without enough it is refused. */
@RunWith(RobolectricTestRunner.class)
public class GuildSettleGameTest {

    private static ApiServer settle(int contribution) throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD)).put("contribution", contribution);
        for (int gameId = 501; gameId <= 502; gameId++) {
            server.collection("guild.game.Settle").put(GuildPages.GUILD + ":" + gameId,
                    new JSONObject().put("guildId", GuildPages.GUILD).put("gameId", gameId).put("name", "Game " + gameId));
        }
        return server;
    }

    private static GuildSubActivity tapFirstGameInEditMode() throws Exception {
        GuildSubActivity page = GuildPages.open(2010, null);
        GuildPages.runRequests();
        GridView grid = (GridView) page.findViewById(R.id.settle_game_grid);
        assertEquals(3, grid.getAdapter().getCount()); // two games and the add cell
        page.findViewById(R.id.settle_game_edit).performClick();
        grid.performItemClick(null, 0, 0);
        GuildPages.runRequests();
        return page;
    }

    @Test
    public void ownerCancelsASettledGameWithContribution() throws Exception {
        ApiServer server = settle(25);
        GuildSubActivity page = tapFirstGameInEditMode();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        GuildPages.runRequests();

        assertEquals(1, server.list("guild.game.Settle").size());
        assertEquals(15, server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD)).optInt("contribution"));
        assertEquals(2, ((GridView) page.findViewById(R.id.settle_game_grid)).getAdapter().getCount());
    }

    @Test
    public void withoutEnoughContributionNothingIsCancelled() throws Exception {
        ApiServer server = settle(5);
        GuildSubActivity page = tapFirstGameInEditMode();

        assertEquals(page.getString(R.string.guild_settle_no_contribution), GuildPages.toasts.get(GuildPages.toasts.size() - 1));
        assertEquals(2, server.list("guild.game.Settle").size());
    }
}
