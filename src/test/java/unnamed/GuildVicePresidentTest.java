package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.velritia.cn.biz.base.ui.HorizontalListView;
import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;

/**
 * The member management page (2000): the owner makes a member vice-president with one privilege from
 * the member's row; the member moves from the member list to the managers. A vice-president steps
 * down, and members are removed with and without the blacklist, each action named for what it does.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildVicePresidentTest {

    /** The row of the member list that shows this member's name. */
    static View rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView nameView = row == null ? null : (TextView) row.findViewById(R.id.tv_member_name);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The shown row of the member list that shows this member's name, or null. */
    static View shownRowOf(ListView list, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = (TextView) list.getChildAt(i).findViewById(R.id.tv_member_name);
            if (nameView != null && nameView.isShown() && name.equals(nameView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Taps the member's name in her row, as a user does to open (or close) the row's actions; first drags the
     * list, as a user does, until the name shows whole.
     */
    static void tapRowOf(ListView list, String name) {
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount() && position < 0; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView nameView = row == null ? null : (TextView) row.findViewById(R.id.tv_member_name);
            position = nameView != null && name.equals(nameView.getText().toString()) ? i : -1;
        }
        assertTrue("no row of " + name, position >= 0);
        for (int i = 0; i < 20 && nameInList(list, name) == null; i++) {
            drag(list, position > list.getFirstVisiblePosition() ? -40 : 40);
        }
        View nameView = nameInList(list, name);
        assertNotNull(name + "'s row is not shown", nameView);
        int[] at = new int[2];
        nameView.getLocationInWindow(at);
        float x = at[0] + nameView.getWidth() / 2f;
        float y = at[1] + nameView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The member's name view when the list shows it whole, or null. */
    private static View nameInList(ListView list, String name) {
        View row = shownRowOf(list, name);
        if (row == null) {
            return null;
        }
        View nameView = row.findViewById(R.id.tv_member_name);
        int[] listAt = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(listAt);
        nameView.getLocationInWindow(at);
        boolean whole = nameView.getHeight() > 0 && at[1] >= listAt[1] && at[1] + nameView.getHeight() <= listAt[1] + list.getHeight();
        return whole ? nameView : null;
    }

    /** A finger drags the list by dy, slowly, so it stops where the finger leaves it. */
    private static void drag(ListView list, int dy) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        float y = at[1] + list.getHeight() / 2f;
        View window = list.getRootView();
        long start = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 100, MotionEvent.ACTION_MOVE, x, y + dy * step / 4f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(start, start + 800, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(start, start + 900, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The action row of the member's shown row; the user sees it. */
    static HorizontalListView actionsOf(ListView list, String name) {
        View row = shownRowOf(list, name);
        assertNotNull(name + "'s row is not shown", row);
        HorizontalListView actions = (HorizontalListView) row.findViewById(R.id.hlv_roles);
        assertTrue(name + "'s actions are not shown", actions.isShown() && actions.getWidth() > 0 && actions.getHeight() > 0);
        return actions;
    }

    @Test
    public void aMemberIsMadeVicePresidentFromHerRow() throws Exception {
        ApiServer server = GuildPages.start();
        GuildKickBlacklistTest.member(server, 2004, "Dan");
        GuildSubActivity page = GuildPages.open(2000, null);
        GuildPages.runRequests();
        ListView members = (ListView) page.findViewById(R.id.member_list);
        HorizontalListView managers = (HorizontalListView) page.findViewById(R.id.management_category);
        int managersBefore = managers.getAdapter().getCount();

        tapRowOf(members, "Dan");
        tap(actionsOf(members, "Dan"), "Make vice president");
        GuildPages.runRequests();

        // the privilege dialog: tick the first privilege and save
        GridView privileges = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        privileges.getAdapter().getView(0, null, privileges).performClick();
        ShownControls.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_caption_submit));
        GuildPages.runRequests();

        JSONObject dan = server.collection("guild.member.Member").get(GuildPages.GUILD + ":2004");
        assertEquals(8, dan.getJSONArray("roleTypes").getInt(0));
        assertEquals("member", dan.getJSONArray("privileges").getString(0));
        assertEquals(managersBefore + 1, managers.getAdapter().getCount());
        assertEquals(null, rowOf(members, "Dan"));
        assertTrue(GuildPages.toasts.contains("Vice president set"));
    }

    /** Taps the action with this label in a member's action row, as a user does. */
    static void tap(HorizontalListView actions, String label) {
        for (int i = 0; i < actions.getAdapter().getCount(); i++) {
            View item = actions.getAdapter().getView(i, null, actions);
            if (label.equals(((TextView) item.findViewById(R.id.role_label)).getText().toString())) {
                actions.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no action " + label);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Opens the kick dialog from the member's open row: it says what its buttons do. */
    private static Dialog kickDialog(ListView members, String name) {
        tap(actionsOf(members, name), "Remove from guild");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Remove member", text(dialog, R.id.text_title));
        assertEquals("Remove " + name + " from the guild?", text(dialog, R.id.text_message));
        assertEquals("Add to the blacklist too", text(dialog, R.id.cb_action));
        assertEquals("OK", text(dialog, R.id.btn_ok));
        assertEquals("Remove", text(dialog, R.id.btn_cancel));
        return dialog;
    }

    @Test
    public void aVicePresidentIsDemotedAndMembersAreRemovedWithAndWithoutTheBlacklist() throws Exception {
        ApiServer server = GuildPages.start();
        GuildKickBlacklistTest.member(server, 2003, "Cora");
        GuildKickBlacklistTest.member(server, 2004, "Dan");
        server.collection("guild.member.Member").get(GuildPages.GUILD + ":2004").put("roleTypes", new JSONArray().put(8));
        GuildKickBlacklistTest.member(server, 2005, "Eve");
        GuildSubActivity page = GuildPages.open(2000, null);
        GuildPages.runRequests();
        ListView members = (ListView) page.findViewById(R.id.member_list);

        // the vice-president's actions are in the managers' row: she steps down to a member
        HorizontalListView managers = (HorizontalListView) page.findViewById(R.id.management_category);
        managers.performItemClick(null, 0, 0);
        tap((HorizontalListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.role_list), "Remove vice president");
        Dialog demote = ShadowDialog.getLatestDialog();
        assertEquals("Remove vice president", text(demote, R.id.common_title));
        assertEquals("Let Dan step down as vice president?", text(demote, R.id.common_message));
        demote.findViewById(R.id.negative_button).performClick();
        GuildPages.runRequests();
        assertEquals(0, server.collection("guild.member.Member").get(GuildPages.GUILD + ":2004").getJSONArray("roleTypes").length());

        // Remove takes Cora out, her box unticked: she is not kept out
        tapRowOf(members, "Cora");
        kickDialog(members, "Cora").findViewById(R.id.btn_cancel).performClick();
        GuildPages.runRequests();
        assertNull(server.collection("guild.member.Member").get(GuildPages.GUILD + ":2003"));
        assertNull(server.collection("guild.member.Blacklist").get(GuildPages.GUILD + ":2003"));
        assertTrue(GuildPages.toasts.contains("Member removed"));

        // OK with the box ticked does nothing; Remove with it takes Eve out and keeps her out
        tapRowOf(members, "Eve");
        Dialog kick = kickDialog(members, "Eve");
        ((CheckBox) kick.findViewById(R.id.cb_action)).setChecked(true);
        kick.findViewById(R.id.btn_ok).performClick();
        GuildPages.runRequests();
        assertNotNull(server.collection("guild.member.Member").get(GuildPages.GUILD + ":2005"));
        kick = kickDialog(members, "Eve");
        ((CheckBox) kick.findViewById(R.id.cb_action)).setChecked(true);
        kick.findViewById(R.id.btn_cancel).performClick();
        GuildPages.runRequests();
        assertNull(server.collection("guild.member.Member").get(GuildPages.GUILD + ":2005"));
        assertNotNull(server.collection("guild.member.Blacklist").get(GuildPages.GUILD + ":2005"));
    }
}
