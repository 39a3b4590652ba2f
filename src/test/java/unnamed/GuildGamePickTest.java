package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * The game picker (2011): opened from the settle-game page it lists data.json's games the guild may
 * settle by name, finds one by name, and the pick is settled and shown on the settle-game page.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildGamePickTest {

    /** The names the picker's rows show. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txt_name)).getText().toString());
        }
        return names;
    }

    /** Taps the row of the picker's list at position, as a user does. */
    static void tapRow(GuildSubActivity picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.game_pick_list);
        list.getAdapter().getView(position, null, list).performClick();
    }

    @Test
    public void aPickedGameIsSettledOnTheSettlePage() throws Exception {
        ApiServer server = GuildPages.start();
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
        // data.json's games, by the names they keep in base.name
        assertTrue(names(list).containsAll(Arrays.asList("Starfall Saga", "Harbor Tales", "Pixel Garden")));

        ((EditText) picker.findViewById(R.id.game_pick_search_input)).setText("Harbor");
        picker.findViewById(R.id.game_pick_search_btn).performClick();
        GuildPages.runRequests();
        assertEquals(Arrays.asList("Harbor Tales"), names(list));
        tapRow(picker, 0);
        picker.findViewById(R.id.game_pick_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        GuildPages.runRequests();

        assertEquals("Harbor Tales", server.collection("guild.game.Settle").remove(GuildPages.GUILD + ":7702").optString("name"));
        assertTrue(picker.isFinishing());
        assertEquals(2, grid.getAdapter().getCount()); // Harbor Tales and the add cell
    }
}
