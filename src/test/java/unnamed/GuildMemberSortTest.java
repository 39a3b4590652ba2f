package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * The manager menu names its pages in a readable colour; its Members opens the member management page,
 * whose Sort menu orders the members by each choice and marks it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildMemberSortTest {

    /** The colour of the arrow the Sort menu showed last. */
    private int arrowColour;

    private static void member(ApiServer server, long ucid, String name, int contribution, int level, long joinTime, int activated)
            throws Exception {
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":" + ucid, new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", ucid).put("userName", name).put("roleTypes", new JSONArray()).put("contribution", contribution)
                .put("level", level).put("joinTime", joinTime).put("isActivated", activated));
    }

    @Test
    public void theSortMenuOrdersTheMembers() throws Exception {
        ApiServer server = GuildPages.start();
        member(server, 2003, "Cora", 30, 2, 300, 1);
        member(server, 2004, "Dan", 10, 3, 100, 0);
        member(server, 2005, "Eve", 20, 1, 200, 1);
        GuildSubActivity manager = GuildPages.open(2012, null);
        GuildPages.runRequests();
        GridView menu = (GridView) manager.findViewById(R.id.guild_manager_privilege_grid);
        float page = Color.luminance(((ColorDrawable) manager.getWindow().getDecorView().getBackground()).getColor());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = (TextView) menu.getChildAt(i).findViewById(R.id.guild_name);
            names.append(name.getText()).append(", ");
            float text = Color.luminance(name.getCurrentTextColor());
            assertTrue(name.getText() + " is hard to read", (Math.max(text, page) + 0.05) / (Math.min(text, page) + 0.05) >= 4.5);
        }
        assertEquals("Members, Army groups, Warehouse, Notices, Trumpet, Settled games, To-do, Custom home, Settings, ", names.toString());

        GuildControlsTest.tapRow(menu, 0);
        GuildPages.runRequests();
        GuildSubActivity members = GuildPages.next();
        GuildPages.runRequests();
        ListView list = (ListView) members.findViewById(R.id.member_list);
        assertEquals("Cora Dan Eve", shown(list));
        assertEquals("Dan Eve Cora", sort(list, R.id.contribution_header, true));
        int ascending = arrowColour;
        assertEquals("Cora Eve Dan", sort(list, R.id.contribution_header, false));
        assertNotEquals("the arrow shows ascending and descending apart", ascending, arrowColour);
        assertEquals("Eve Cora Dan", sort(list, R.id.level_header, true));
        assertEquals("Dan Eve Cora", sort(list, R.id.join_time_header, true));
        assertEquals("Dan", sort(list, R.id.not_activated_header, null));
        assertEquals("Cora Dan Eve", sort(list, R.id.default_header, null));
        View empty = members.findViewById(R.id.ver_mid_container);
        assertFalse(empty.isShown());
        server.collection("guild.member.Member").get(GuildPages.GUILD + ":2004").put("isActivated", 1);
        assertEquals("", sort(list, R.id.not_activated_header, null));
        assertTrue("the empty notice", empty.isShown());
    }

    /** Taps Sort, then the choice; opens the menu again to see the choice marked and its arrow, and reads the list. */
    private String sort(ListView list, int choice, Boolean ascending) throws Exception {
        PopupWindow menu = openSort(list);
        ShownControls.tap(menu.getContentView().findViewById(choice));
        GuildPages.runRequests();
        assertFalse("the menu closes", menu.isShowing());
        View header = openSort(list).getContentView().findViewById(choice);
        assertTrue("the choice is marked", header.isSelected());
        View arrow = ((ViewGroup) header.getParent()).getChildAt(1);
        assertEquals(ascending != null, arrow.isShown());
        if (ascending != null) {
            assertEquals(ascending, arrow.isEnabled());
            arrowColour = ((GradientDrawable) arrow.getBackground().getCurrent()).getColor().getDefaultColor();
        }
        menu.dismiss();
        return shown(list);
    }

    private static PopupWindow openSort(ListView list) {
        ShownControls.tap(list.findViewById(R.id.sort_order_header));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The names of the member rows the list holds, in order (a user scrolls to read them). */
    private static String shown(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && row.getVisibility() == View.VISIBLE && row.findViewById(R.id.tv_member_name) != null) {
                names.append(' ').append(((TextView) row.findViewById(R.id.tv_member_name)).getText());
            }
        }
        return names.toString().trim();
    }
}
