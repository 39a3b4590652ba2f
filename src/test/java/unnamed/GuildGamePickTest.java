package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * The game picker (2011): opened from the settle-game page it lists the games the guild may settle,
 * finds one by name, and the pick is settled and shown on the settle-game page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildGamePickTest {

    static ApiServer withGames() throws Exception {
        ApiServer server = GuildPages.start();
        // only this test's games are listed (not the stand-in's data file)
        server.collection("game.Game").clear();
        server.put("game.Game", new JSONObject().put("gameId", 612).put("name", "Star Quest"));
        server.put("game.Game", new JSONObject().put("gameId", 613).put("name", "River Run"));
        return server;
    }

    /** Taps the row of the picker's list at position, as a user does. */
    static void tapRow(GuildSubActivity picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.game_pick_list);
        list.getAdapter().getView(position, null, list).performClick();
    }

    @Test
    public void aPickedGameIsSettledOnTheSettlePage() throws Exception {
        ApiServer server = withGames();
        server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD)).put("settleGameLimit", 2);
        GuildSubActivity settle = GuildPages.open(2010, null);
        GuildPages.runRequests();
        GridView grid = (GridView) settle.findViewById(R.id.settle_game_grid);
        assertEquals(1, grid.getAdapter().getCount()); // the add cell alone

        grid.performItemClick(null, 0, 0);
        GuildPages.runRequests();
        GuildSubActivity picker = GuildPages.next();
        assertEquals(2011, picker.getIntent().getIntExtra("type", 0));
        GuildPages.runRequests();
        ListView list = (ListView) picker.findViewById(R.id.game_pick_list);
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) picker.findViewById(R.id.game_pick_search_input)).setText("River");
        picker.findViewById(R.id.game_pick_search_btn).performClick();
        GuildPages.runRequests();
        assertEquals(1, list.getAdapter().getCount());
        tapRow(picker, 0);
        picker.findViewById(R.id.game_pick_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        GuildPages.runRequests();

        assertNotNull(server.collection("guild.game.Settle").get(GuildPages.GUILD + ":613"));
        assertTrue(picker.isFinishing());
        assertEquals(2, grid.getAdapter().getCount()); // River Run and the add cell
    }
}
