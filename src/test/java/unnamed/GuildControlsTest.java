package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import stubserver.ApiServer;
import stubserver.GuildApi;

/**
 * What the owner sees of the guild pages' controls: each page opened as a user opens it, once loaded,
 * and the dialogs and popups it opens, show every control with a size and a word or an image.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildControlsTest {

    private static GuildSubActivity loaded(String name, GuildSubActivity page) throws Exception {
        GuildPages.runRequests();
        ShownControls.assertAllShow(name, page.getWindow().getDecorView());
        return page;
    }

    private static void dialog(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(name + " is not shown", dialog.isShowing());
        ShownControls.assertAllShow(name, dialog.getWindow().getDecorView());
        dialog.dismiss();
    }

    /** Taps the manager menu's entry at position and checks the page it opens. */
    private static GuildSubActivity fromManager(GridView menu, int position, int pageId, String name) throws Exception {
        tapRow(menu, position);
        return opened(pageId, name);
    }

    /** Taps a list's or grid's row as a user does: a touch on the shown row, which the list turns into its item click. */
    static void tapRow(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " is not shown", row != null && row.isShown());
        assertTrue("row " + position + " has no size", row.getWidth() > 0 && row.getHeight() > 0 && list.getHeight() > 0);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        View window = row.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the control whose word reads label and checks the page it opens. */
    private static GuildSubActivity tapTo(GuildSubActivity page, String label, int pageId, String name) throws Exception {
        ShownControls.tap(page.getWindow().getDecorView(), label);
        return opened(pageId, name);
    }

    private static GuildSubActivity opened(int pageId, String name) throws Exception {
        GuildPages.runRequests();
        GuildSubActivity page = GuildPages.next();
        assertEquals(name, pageId, page.getIntent().getIntExtra("type", 0));
        return loaded(name, page);
    }

    @Test
    public void everyControlOfTheOwnersGuildPagesShows() throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.basic.Guild").get(String.valueOf(GuildPages.GUILD)).put("settleGameLimit", 2);
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2002", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2002).put("userName", "Bella").put("logoUrl", "http://127.0.0.1:1/bella.png")
                .put("roleTypes", new JSONArray()).put("isActivated", 1));
        server.put("guild.group.Group", new JSONObject().put("groupId", 801).put("guildId", GuildPages.GUILD)
                .put("type", 2).put("name", "Vanguard").put("gameName", "Game 501").put("ownerName", "Bella")
                .put("totalMember", 1).put("memberUcids", new JSONArray().put(2002)));

        // the manager menu, with its reminder to set a password, whose "set" opens the set-password page (2046)
        GuildSubActivity manager = loaded("manager", GuildPages.open(2012, null));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        ShownControls.assertAllShow("password reminder", reminder.getWindow().getDecorView());
        ShownControls.tap(reminder.findViewById(R.id.negative_button));
        opened(2046, "set password");
        GridView menu = (GridView) manager.findViewById(R.id.guild_manager_privilege_grid);
        assertEquals(9, menu.getAdapter().getCount());
        assertEquals("the menu shows each of its entries", 9, menu.getChildCount());

        // members (2000) and the list header's sort popup
        GuildSubActivity members = fromManager(menu, 0, 2000, "members");
        ListView list = (ListView) members.findViewById(R.id.member_list);
        // its search (2022), opened with the field empty, searches what the user types there and shows the members found
        ShownControls.tap(members.findViewById(R.id.search_btn));
        GuildPages.runRequests();
        GuildSubActivity search = GuildPages.next();
        assertEquals(2022, search.getIntent().getIntExtra("type", 0));
        GuildPages.runRequests();
        ListView found = (ListView) search.findViewById(R.id.search_content);
        assertTrue("the results list has no size", found.isShown() && found.getHeight() > 0);
        ((EditText) search.findViewById(R.id.search_input)).setText("Bel");
        ShownControls.tap(search.findViewById(R.id.search_btn));
        loaded("member search results", search);
        assertTrue("no member found", ShownControls.find(found, "Bella") != null);
        // a member's privilege dialog, from the action row's "Make vice president", which a tap on her row opens
        GuildVicePresidentTest.tapRowOf(list, "Bella");
        GuildVicePresidentTest.tap(GuildVicePresidentTest.actionsOf(list, "Bella"), "Make vice president");
        GuildPages.runRequests();
        dialog("privilege setting");
        ShownControls.tap(list.findViewById(R.id.sort_orderby_header));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShownControls.assertAllShow("members sort popup", popup);
        // its batch list (2002)
        ShownControls.tap(popup.findViewById(R.id.weekly_page_entry));
        opened(2002, "batch member list");

        // settled games (2010) and the game picker (2011)
        GuildSubActivity settle = fromManager(menu, 5, 2010, "settled games");
        ((GridView) settle.findViewById(R.id.settle_game_grid)).performItemClick(null, 0, 0);
        GuildSubActivity picker = opened(2011, "game pick");
        GuildGamePickTest.tapRow(picker, 0);
        ShownControls.tap(picker.findViewById(R.id.game_pick_confirm));
        dialog("game pick confirm");

        // trumpet (2004) and its targets (2005)
        tapTo(fromManager(menu, 4, 2004, "trumpet"), "Pick targets", 2005, "trumpet targets");
        // to-do (2003), notices (2031) and a new notice (2032)
        fromManager(menu, 6, 2003, "to-do");
        tapTo(fromManager(menu, 3, 2031, "notices"), "New notice", 2032, "notice edit");

        // settings (2041) and its pages
        GuildSubActivity settings = fromManager(menu, 8, 2041, "settings");
        tapTo(settings, "Admin titles", 2042, "admin titles");
        tapTo(settings, "Member level titles", 2043, "member level titles");
        tapTo(settings, "Guild info", 2044, "guild info");
        // its Rename opens the rename page only with renames left, a count that page never reads: opened as GuildPasswordTest does
        loaded("rename guild", GuildPages.open(2048, null));
        tapTo(settings, "Join condition", 2047, "join condition");
        tapTo(settings, "Guild password", 2045, "guild password");
        ShownControls.tap(settings.getWindow().getDecorView(), "Dismiss guild");
        dialog("dismiss guild");

        // an army group's page (2035), its rename dialog and its leader picker (2001)
        Bundle group = new Bundle();
        group.putLong("groupId", 801);
        GuildSubActivity detail = loaded("army group", GuildPages.open(2035, group));
        ShownControls.tap(detail.getWindow().getDecorView(), "Rename group");
        dialog("rename group");
        tapTo(detail, "Change leader", 2001, "leader pick");

        // a member's card (2060)
        Bundle card = new Bundle();
        card.putLong("ucid", 2002);
        card.putLong("guildId", GuildPages.GUILD);
        loaded("member card", GuildPages.open(2060, card));

        // the custom home's article page (2501): its bar lies at the window's foot under the page's Back, which leaves
        JsonUtils.switchToPage("custom_article", new JSONObject().put("type", 1).put("moduleId", "31"), null);
        GuildSubActivity article = opened(2501, "article editor");
        ViewGroup decor = (ViewGroup) article.getWindow().getDecorView();
        View bar = decor.getChildAt(decor.getChildCount() - 1);
        View back = article.findViewById(R.id.back);
        int[] barAt = new int[2];
        int[] backAt = new int[2];
        bar.getLocationInWindow(barAt);
        back.getLocationInWindow(backAt);
        assertEquals("the bar ends at the window's foot", decor.getHeight(), barAt[1] + bar.getHeight());
        assertTrue("the bar covers the page's Back", barAt[1] >= backAt[1] + back.getHeight());
        ShownControls.tap(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(article.isFinishing());
        assertEquals(-1, decor.indexOfChild(bar));
    }

    /** The leader picker (2001) whose member list failed to load: back from a search leaves the picker on its list. */
    @Test
    public void backFromASearchAfterTheMemberListFailedStaysOnThePicker() throws Exception {
        ApiServer server = GuildPages.start();
        server.collection("guild.member.Member").put(GuildPages.GUILD + ":2002", new JSONObject().put("guildId", GuildPages.GUILD)
                .put("ucid", 2002).put("userName", "Bella").put("roleTypes", new JSONArray()).put("isActivated", 1));
        server.put("guild.group.Group", new JSONObject().put("groupId", 801).put("guildId", GuildPages.GUILD)
                .put("type", 2).put("name", "Vanguard").put("gameName", "Game 501").put("ownerName", "Bella")
                .put("totalMember", 1).put("memberUcids", new JSONArray().put(2002)));
        // the member list fails once, as when the server is busy; the search answers
        final boolean[] failed = {false};
        final GuildApi guild = new GuildApi();
        server.register("guild.member.list", (s, service, in, page, ucid) -> {
            if (service.equals("guild.member.list") && !failed[0]) {
                failed[0] = true;
                throw new ApiServer.Failure(5000500, "busy");
            }
            return guild.handle(s, service, in, page, ucid);
        });

        Bundle group = new Bundle();
        group.putLong("groupId", 801);
        GuildSubActivity detail = GuildPages.open(2035, group);
        GuildPages.runRequests();
        ShownControls.tap(detail.getWindow().getDecorView(), "Change leader");
        GuildPages.runRequests();
        GuildSubActivity picker = GuildPages.next();
        assertEquals(2001, picker.getIntent().getIntExtra("type", 0));
        GuildPages.runRequests();
        assertTrue("the member list did not fail", failed[0]);

        ((EditText) picker.findViewById(R.id.search_input)).setText("Bel");
        ShownControls.tap(picker.findViewById(R.id.search_btn));
        GuildPages.runRequests();
        assertTrue("no member found", ShownControls.find(picker.findViewById(R.id.common_list), "Bella") != null);

        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
    }
}
