package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;
import cn.brivovia.im.biz.common.activity.IMSubActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A group's info page (members, quit, dissolve), do-not-disturb, the manage pages (the group's game among them) and the owner's member actions (admin, kick). */
@RunWith(RobolectricTestRunner.class)
public class ImGroupManageTest {
    static final long OWNER = 9101L;
    static final long B = 9102L;
    static final long C = 9103L;
    static final long D = 9104L;
    static final long GROUP = 29001L;

    @Before
    public void startStandIns() throws Exception {
        ImPages.start();
        ImPages.api.collection("im.Group").put(String.valueOf(GROUP), new JSONObject().put("groupId", GROUP).put("type", 1)
                .put("name", "Crew").put("ownerUcid", OWNER).put("joinPermission", 1).put("totalMember", 4));
        addMember(OWNER, 1);
        addMember(B, 3);
        addMember(C, 3);
        addMember(D, 3);
    }

    @After
    public void stopStandIns() throws Exception {
        ImPages.stop();
    }

    static void addMember(long ucid, int role) throws Exception {
        ImPages.api.collection("im.GroupMember").put(GROUP + ":" + ucid, new JSONObject().put("groupId", GROUP).put("ucid", ucid)
                .put("userName", "user" + ucid).put("roleType", role).put("gagedState", 0));
        ImPages.relay.joinGroup(GROUP, ucid);
    }

    static Bundle group() {
        Bundle args = new Bundle();
        args.putLong("groupId", GROUP);
        args.putInt("type", 1);
        return args;
    }

    /**
     * One scenario a class: each test of a class starts a new Application in the same JVM, and the
     * statics the app keeps from an earlier test can hold up the next one's requests.
     */
    @Test
    public void infoQuitDoNotDisturbManageAdminKickAndDissolve() throws Exception {
        // A member sees the member count on the info page and quits.
        ImPages.signIn(B, "Bob");
        IMSubActivity info = ImPages.open(3060, group());
        final TextView count = (TextView) info.findViewById(R.id.member_count);
        assertTrue(ImPages.settle(() -> count.getText().toString().equals(info.getString(R.string.im_group_member_count, 4))));
        assertEquals(info.getString(R.string.im_quit_group), ((TextView) info.findViewById(R.id.quit_or_dismiss)).getText().toString());
        info.findViewById(R.id.quit_or_dismiss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(ImPages.settle(() -> member(B) == null));

        // Another member turns on do-not-disturb on the group page.
        ImPages.signIn(C, "Cat");
        IMSubActivity detail = ImPages.open(3022, group());
        assertTrue(ImPages.toasts.toString(),
                ImPages.settle(() -> "Crew".contentEquals(((TextView) detail.findViewById(R.id.name_text)).getText())));
        ShownControls.tap(detail.findViewById(R.id.toggle_row));
        assertTrue(BlockListManager.getInstance(detail).isBlocked(ChatTypes.ChatType.GroupChat, GROUP));
        assertTrue(ImPages.settle(() -> member(C).optInt("msgReceiveType") == 2));

        // The owner manages a new group: its name, then who may join (second entry: anyone).
        ImPages.signIn(OWNER, "Olga");

        // The owner sets the group's game from its settings, reached from the group page: the picker lists the games, finds one.
        ImPages.api.put("game.Game", new JSONObject().put("gameId", 7702).put("base", new JSONObject().put("gameId", 7702).put("name", "Harbor Tales")));
        android.view.View crew = ImPages.groupSettings(GROUP);
        ShownControls.tap(crew.findViewById(R.id.game_row));
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started.getIntExtra("type", 0) != 2011) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        android.app.Activity picker = org.robolectric.Robolectric.buildActivity(GuildSubActivity.class, started).setup().get();
        final ListView games = (ListView) picker.findViewById(R.id.game_pick_list);
        assertTrue(ImPages.settle(() -> games.getAdapter().getCount() == ImPages.api.collection("game.Game").size()
                && ImPages.shows(games, games.getAdapter(), "Harbor Tales")));
        ((android.widget.EditText) picker.findViewById(R.id.game_pick_search_input)).setText("Harbor");
        picker.findViewById(R.id.game_pick_search_btn).performClick();
        assertTrue(ImPages.settle(() -> games.getAdapter().getCount() == 1 && ImPages.shows(games, games.getAdapter(), "Harbor Tales")));
        games.getAdapter().getView(0, null, games).performClick();
        picker.findViewById(R.id.game_pick_confirm).performClick();
        JSONObject crewGroup = ImPages.api.collection("im.Group").get(String.valueOf(GROUP));
        assertTrue(ImPages.settle(() -> crewGroup.optLong("gameId") == 7702 && picker.isFinishing()));
        assertEquals("Harbor Tales", crewGroup.optString("gameName"));
        assertEquals("Harbor Tales", ((TextView) crew.findViewById(R.id.txt_game)).getText().toString());

        IMSubActivity host = ImPages.open(3051, null);
        ((android.widget.EditText) host.findViewById(R.id.input)).setText("Fresh");
        ShownControls.tap(host.findViewById(R.id.btn_create));
        ShownControls.tap(ImPages.page(host, 3052).findViewById(R.id.group_member));
        android.view.View settings = ImPages.page(host, 3056);
        JSONObject created = null;
        for (JSONObject g : ImPages.api.collection("im.Group").values()) {
            if ("Fresh".equals(g.optString("name"))) {
                created = g;
            }
        }
        final JSONObject fresh = created;
        ShownControls.tap(settings.findViewById(R.id.name_row));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edit_input)).setText("Renamed");
        ImPages.press(dialog, "OK", "Cancel");
        assertTrue(ImPages.settle(() -> "Renamed".equals(fresh.optString("name"))));
        assertTrue(ImPages.toasts.toString(), ImPages.settle(() -> ImPages.toasts.contains(host.getString(R.string.group_settings_name_success))));
        ShownControls.tap(settings.findViewById(R.id.join_permission_row));
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.permission_list);
        assertEquals(3, choices.getAdapter().getCount());
        assertEquals(host.getResources().getStringArray(R.array.im_join_permissions)[1], choices.getAdapter().getItem(1));
        choices.performItemClick(null, 1, 1);
        assertTrue(ImPages.settle(() -> fresh.optInt("joinPermission") == 2));
        assertTrue(ImPages.toasts.toString(), ImPages.settle(() -> ImPages.toasts.contains(host.getString(R.string.set_join_permission_successfully))));

        // In the first group the owner makes an admin, kicks a member, then dissolves it.
        memberAction(C, MenuAction.GRANT_ADMIN_PRIVILEGE);
        assertTrue(ImPages.settle(() -> member(C).getInt("roleType") == 2));
        memberAction(D, MenuAction.REMOVE_MEMBER_FROM_GROUP);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(ImPages.settle(() -> member(D) == null));
        IMSubActivity ownerInfo = ImPages.open(3060, group());
        assertTrue(ImPages.settle(() -> ((TextView) ownerInfo.findViewById(R.id.quit_or_dismiss)).getText().toString()
                .equals(ownerInfo.getString(R.string.im_dismiss_group))));
        ownerInfo.findViewById(R.id.quit_or_dismiss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertTrue(ImPages.settle(() -> !ImPages.api.collection("im.Group").containsKey(String.valueOf(GROUP))));
    }

    /** Opens the member's page (3070) and picks the action from its more menu. */
    static void memberAction(long ucid, MenuAction action) throws Exception {
        Bundle args = new Bundle();
        args.putLong("groupId", GROUP);
        args.putLong("ucid", ucid);
        IMSubActivity detail = ImPages.open(3070, args);
        assertTrue(ImPages.settle(() -> ((TextView) detail.findViewById(R.id.user_card_user_name)).getText().length() > 0));
        ShownControls.tap(detail.findViewById(R.id.common_header_action_btn));
        ImPages.idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pw_container_listview);
        boolean found = false;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((TabInfo) menu.getAdapter().getItem(i)).tabType == action) {
                menu.performItemClick(null, i, i);
                found = true;
            }
        }
        assertTrue(found);
        ImPages.idle();
    }

    static JSONObject member(long ucid) {
        return ImPages.api.collection("im.GroupMember").get(GROUP + ":" + ucid);
    }
}
