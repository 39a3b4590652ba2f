package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import cn.brivovia.guild.biz.common.widget.ClearEditText;
import cn.brivovia.im.biz.common.activity.IMSubActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A group from the app: A creates it, B finds it by id and asks to join with a note, A approves
 * from the group notifications and gags B from B's member page; B's group text is then refused. Each way to join
 * the owner picks on the group's settings is what the settings row shows and what joining does.
 */
@RunWith(RobolectricTestRunner.class)
public class ImGroupTest {
    static final long A = 7001L;
    static final long B = 7002L;

    @Before
    public void startStandIns() throws Exception {
        ImPages.start();
    }

    @After
    public void stopStandIns() throws Exception {
        ImPages.stop();
    }

    @Test
    public void createFindApplyApproveAndGag() throws Exception {
        ImPages.signIn(A, "Alice");
        IMSubActivity create = ImPages.open(3051, null);
        ((EditText) create.findViewById(R.id.input)).setText("Team");
        ShownControls.tap(create.findViewById(R.id.btn_create));
        assertTrue(ImPages.settle(() -> group("Team") != null));
        final long groupId = group("Team").getLong("groupId");
        assertEquals(1, member(groupId, A).getInt("roleType"));
        permit(groupId, 0); // Join after approval

        // B finds the group by its id and asks to join with a note.
        ImPages.signIn(B, "Bob");
        IMSubActivity search = ImPages.open(3061, null);
        ((EditText) search.findViewById(R.id.group_search_id_input)).setText(String.valueOf(groupId));
        ShownControls.tap(search.findViewById(R.id.group_search));
        android.view.View home = ImPages.page(search, 3069);
        assertTrue(ImPages.settle(() -> ((android.widget.Button) home.findViewById(R.id.quit_button)).getText().length() > 0));
        home.findViewById(R.id.quit_button).performClick();
        android.view.View note = ImPages.page(search, 3068);
        ((ClearEditText) note.findViewById(R.id.et_input)).setText("let me in");
        note.findViewById(R.id.group_title_right_text_view).performClick();
        assertTrue(ImPages.settle(() -> !ImPages.api.collection("im.GroupApply").isEmpty()));
        assertNull(ImPages.api.collection("im.GroupMember").get(groupId + ":" + B));

        // A approves from the group notifications. The request's notice carries the minute it was made:
        // the status-bar notice is dated by it and the stored record keeps it.
        long asked = System.currentTimeMillis() / 60000 * 60000;
        ImPages.signIn(A, "Alice");
        android.app.NotificationManager bar = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue(ImPages.settle(() -> shadowOf(bar).getNotification("TYPE_GROUP_VERIFICATION", 4) != null));
        long when = shadowOf(bar).getNotification("TYPE_GROUP_VERIFICATION", 4).when;
        assertTrue(String.valueOf(when), when >= asked && when <= System.currentTimeMillis());
        IMSubActivity notices = ImPages.open(3065, null);
        final ListView list = (ListView) notices.findViewById(R.id.listview);
        assertTrue(ImPages.settle(() -> ImPages.shows(list, list.getAdapter(), "let me in")));
        boolean dated = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof GroupNotification) {
                long at = DateUtils.parseMinuteTime(((GroupNotification) list.getAdapter().getItem(i)).notificationTime) * 1000;
                dated = at >= asked && at <= System.currentTimeMillis();
            }
        }
        assertTrue(dated);
        ShownControls.tap(list, "Approve");
        assertTrue(ImPages.settle(() -> ImPages.api.collection("im.GroupMember").get(groupId + ":" + B) != null));

        // A gags B from B's member page: the more menu, then five minutes.
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        args.putLong("ucid", B);
        IMSubActivity detail = ImPages.open(3070, args);
        assertTrue(ImPages.settle(() -> detail.findViewById(R.id.common_header_action_btn).isShown()));
        ShownControls.tap(detail.findViewById(R.id.common_header_action_btn));
        ImPages.idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pw_container_listview);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((TabInfo) menu.getAdapter().getItem(i)).tabType == MenuAction.GROUP_MEMBER_BAN) {
                menu.performItemClick(null, i, i);
            }
        }
        ImPages.idle();
        ListView durations = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_common);
        durations.performItemClick(null, 0, 0);
        assertTrue(ImPages.settle(() -> member(groupId, B).getInt("gagedState") == 1));

        // B's text in the group is refused by the server while gagged.
        ImPages.signIn(B, "Bob");
        Bundle chatArgs = new Bundle();
        chatArgs.putLong("extra_args_target_id", groupId);
        chatArgs.putSerializable("extra_args_target_type", ChatTypes.ChatType.GroupChat);
        IMSubActivity chat = ImPages.open(3020, chatArgs);
        ((EditText) chat.findViewById(R.id.et_input)).setText("anyone?");
        chat.findViewById(R.id.im_chat_send_button).performClick();
        final ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        assertTrue(ImPages.settle(() -> {
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                Object item = messages.getAdapter().getItem(i);
                if (item instanceof cn.brivovia.imcore.entity.MessageInfo
                        && "anyone?".equals(((cn.brivovia.imcore.entity.MessageInfo) item).getContent())) {
                    return ((cn.brivovia.imcore.entity.MessageInfo) item).getMessageState() == 768;
                }
            }
            return false;
        }));
        assertTrue(ImPages.relay.getDelivered().stream().noneMatch(m -> "anyone?".equals(m.optString("content"))));

        // Anyone can join: C joins at once. No one can join: D is told so and stays out.
        permit(groupId, 1);
        join(7003L, "Cal", groupId);
        assertTrue(ImPages.settle(() -> member(groupId, 7003L) != null));
        String nobody = permit(groupId, 2);
        join(7004L, "Dan", groupId);
        assertTrue(ImPages.toasts.toString(), ImPages.settle(() -> ImPages.toasts.contains(nobody)));
        assertNull(member(groupId, 7004L));
    }

    /** A picks an entry of the join dialog on the group's settings: it is stored and the row shows it. */
    static String permit(long groupId, int entry) throws Exception {
        ImPages.signIn(A, "Alice");
        android.view.View settings = ImPages.groupSettings(groupId);
        ShownControls.tap(settings.findViewById(R.id.join_permission_row));
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.permission_list);
        String chosen = (String) choices.getAdapter().getItem(entry);
        choices.performItemClick(null, entry, entry);
        android.widget.TextView row = (android.widget.TextView) settings.findViewById(R.id.txt_permission);
        assertTrue(ImPages.settle(() -> group("Team").optInt("joinPermission") == entry + 1 && chosen.contentEquals(row.getText())));
        return chosen;
    }

    /** This user opens the group's page (3069) and presses its join button. */
    static void join(long ucid, String name, long groupId) throws Exception {
        ImPages.signIn(ucid, name);
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        args.putInt("type", 1);
        IMSubActivity home = ImPages.open(3069, args);
        android.widget.Button button = (android.widget.Button) home.findViewById(R.id.quit_button);
        assertTrue(ImPages.settle(() -> button.getText().length() > 0));
        button.performClick();
    }

    static JSONObject group(String name) {
        for (JSONObject g : ImPages.api.collection("im.Group").values()) {
            if (name.equals(g.optString("name")) && g.optLong("ownerUcid") == A) {
                return g;
            }
        }
        return null;
    }

    static JSONObject member(long groupId, long ucid) {
        return ImPages.api.collection("im.GroupMember").get(groupId + ":" + ucid);
    }
}
