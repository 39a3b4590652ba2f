package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.brivovia.im.biz.common.activity.IMSubActivity;
import cn.brivovia.imcore.entity.MessageInfo;

import imrelay.ImRelayClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Every control of the IM pages, their dialogs and menus has a size and shows a word or an image once the page has loaded. */
@RunWith(RobolectricTestRunner.class)
public class ImControlsTest {
    static final long OWNER = 9301L;
    static final long B = 9302L;
    static final long C = 9303L;
    static final long GROUP = 29301L;

    @Before
    public void startStandIns() throws Exception {
        ImPages.start();
        ImPages.api.collection("im.Group").put(String.valueOf(GROUP), new JSONObject().put("groupId", GROUP).put("type", 1)
                .put("name", "Crew").put("ownerUcid", OWNER).put("joinPermission", 1).put("totalMember", 2));
        for (long ucid : new long[]{OWNER, B}) {
            ImPages.api.collection("im.GroupMember").put(GROUP + ":" + ucid, new JSONObject().put("groupId", GROUP)
                    .put("ucid", ucid).put("userName", "user" + ucid).put("roleType", ucid == OWNER ? 1 : 3).put("gagedState", 0));
            ImPages.relay.joinGroup(GROUP, ucid);
        }
    }

    @After
    public void stopStandIns() throws Exception {
        ImPages.stop();
    }

    @Test
    public void imPagesShowEveryControl() throws Exception {
        ImPages.signIn(OWNER, "Olga");

        // IM home (3019): the messages tab, its more menu, the friends tab.
        IMSubActivity home = ImPages.open(3019, null);
        shows("IM home", home.getWindow().getDecorView());
        ShownControls.tap(home.findViewById(R.id.header_op));
        ImPages.idle();
        shows("IM home more menu", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        ShownControls.tap(home.findViewById(R.id.tab_group));
        load();
        shows("IM home friends", home.getWindow().getDecorView());

        // Create a group (3051), its manage page (3052), its settings (3056) with their dialogs, the member levels (3078).
        IMSubActivity create = ImPages.open(3051, null);
        shows("create group", create.getWindow().getDecorView());
        ((EditText) create.findViewById(R.id.input)).setText("Team");
        ShownControls.tap(create.getWindow().getDecorView(), "Create group");
        ImPages.page(create, 3052);
        shows("group manage", create.getWindow().getDecorView());
        ShownControls.tap(create.getWindow().getDecorView(), "Group settings");
        ImPages.page(create, 3056);
        load();
        shows("group settings", create.getWindow().getDecorView());
        ShownControls.tap(create.getWindow().getDecorView(), "Change group name");
        Dialog name = ShadowDialog.getLatestDialog();
        shows("group name dialog", name.getWindow().getDecorView());
        ShownControls.tap(name.getWindow().getDecorView(), "Cancel");
        ShownControls.tap(create.getWindow().getDecorView(), "Join permission");
        shows("join permission dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
        ShadowDialog.getLatestDialog().dismiss();
        ShownControls.tap(create.getWindow().getDecorView(), "Member levels");
        ImPages.page(create, 3078);
        load();
        shows("member levels", create.getWindow().getDecorView());
        ShownControls.tap(create.getWindow().getDecorView(), "Rename level 1");
        Dialog level = ShadowDialog.getLatestDialog();
        shows("level name dialog", level.getWindow().getDecorView());
        ShownControls.tap(level.getWindow().getDecorView(), "Cancel");

        // The group's info page (3022): the clear-history dialog acts on its OK button only.
        ImRelayClient b = new ImRelayClient(ImPages.relay.getPort(), B);
        b.sendText(GROUP, ChatTypes.ChatType.GroupChat.value, "hello crew");
        assertTrue(ImPages.settle(() -> !history(GROUP).isEmpty()));
        b.close();
        Bundle args = new Bundle();
        args.putLong("groupId", GROUP);
        args.putInt("type", 1);
        IMSubActivity detail = ImPages.open(3022, args);
        load();
        shows("group info", detail.getWindow().getDecorView());
        ShownControls.tap(detail.getWindow().getDecorView(), "Clear chat history");
        Dialog clear = ShadowDialog.getLatestDialog();
        shows("clear history dialog", clear.getWindow().getDecorView());
        assertNotNull(ShownControls.find(clear.getWindow().getDecorView(), "OK"));
        ShownControls.tap(clear.getWindow().getDecorView(), "Cancel");
        load();
        assertFalse(history(GROUP).isEmpty());
        ShownControls.tap(detail.getWindow().getDecorView(), "Clear chat history");
        ImPages.idle();
        ShownControls.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertTrue(ImPages.settle(() -> history(GROUP).isEmpty()));
        ShownControls.tap(detail.getWindow().getDecorView(), "Change my card name");
        Dialog card = ShadowDialog.getLatestDialog();
        shows("card name dialog", card.getWindow().getDecorView());
        ShownControls.tap(card.getWindow().getDecorView(), "Cancel");
        ShownControls.tap(detail.getWindow().getDecorView(), "Member list");
        ImPages.page(detail, 3067);
        load();
        shows("group members", detail.getWindow().getDecorView());
        ListView members = (ListView) ImPages.page(detail, 3067).findViewById(R.id.listview);
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if (((cn.brivovia.im.biz.model.GroupMemberInfo) members.getAdapter().getItem(i)).ucid == B) {
                members.performItemClick(members.getChildAt(i), i, i);
                break;
            }
        }
        android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (started.getIntExtra("type", 0) != 3070) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        IMSubActivity member = org.robolectric.Robolectric.buildActivity(IMSubActivity.class, started).setup().get();
        assertTrue(ImPages.settle(() -> member.findViewById(R.id.common_header_action_btn).isShown()));
        shows("group member", member.getWindow().getDecorView());
        ShownControls.tap(member.findViewById(R.id.common_header_action_btn));
        shows("group member more menu", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());

        // Find the group by its id (3061): its page (3069).
        IMSubActivity search = ImPages.open(3061, null);
        shows("group search", search.getWindow().getDecorView());
        ((EditText) search.findViewById(R.id.group_search_id_input)).setText(String.valueOf(GROUP));
        ShownControls.tap(search.findViewById(R.id.group_search));
        ImPages.page(search, 3069);
        load();
        shows("group page", search.getWindow().getDecorView());

        // Another user asks to join with a note from the group's page (3069, then 3068); the owner's group
        // notifications (3065) list it and its row opens the notification (3064).
        ImPages.signIn(C, "Cy");
        IMSubActivity page = ImPages.open(3069, args);
        final android.widget.Button join = (android.widget.Button) page.findViewById(R.id.quit_button);
        assertTrue(ImPages.settle(() -> join.getText().length() > 0));
        ShownControls.tap(join);
        View note = ImPages.page(page, 3068);
        ((cn.brivovia.guild.biz.common.widget.ClearEditText) note.findViewById(R.id.et_input)).setText("let me in");
        ShownControls.tap(note.findViewById(R.id.group_title_right_text_view));
        assertTrue(ImPages.settle(() -> !ImPages.api.collection("im.GroupApply").isEmpty()));
        ImPages.signIn(OWNER, "Olga");
        IMSubActivity notices = ImPages.open(3065, null);
        final ListView list = (ListView) notices.findViewById(R.id.listview);
        assertTrue(ImPages.settle(() -> ImPages.shows(list, list.getAdapter(), "let me in")));
        shows("group notifications", notices.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof GroupNotification) {
                list.performItemClick(list.getChildAt(i), i, i);
                break;
            }
        }
        ImPages.page(notices, 3064);
        load();
        shows("group notification", notices.getWindow().getDecorView());

        // A user's chat profile (3021), add friend by search (3901) and the friend request (3905).
        cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo user = new cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo();
        user.ucid = B;
        user.name = "Bea";
        Bundle profileArgs = new Bundle();
        profileArgs.putParcelable("base_info", user);
        IMSubActivity profile = ImPages.open(3021, profileArgs);
        load();
        shows("user profile", profile.getWindow().getDecorView());
        IMSubActivity add = ImPages.open(3901, null);
        shows("add friend", add.getWindow().getDecorView());
        cn.brivovia.im.biz.friend.model.pojo.StrangerInfo stranger = new cn.brivovia.im.biz.friend.model.pojo.StrangerInfo();
        stranger.setUcid(B);
        Bundle requestArgs = new Bundle();
        requestArgs.putParcelable("base_info", stranger);
        IMSubActivity request = ImPages.open(3905, requestArgs);
        shows("friend request", request.getWindow().getDecorView());
    }

    /**
     * A friend request's sender (3903's row opens 3902): the reply, home-page and profile entries show their words; the
     * profile opens the sender's home page (3000), whose rows all show, and its back closes it.
     */
    @Test
    public void strangerDetailOpensTheSendersHomePage() throws Exception {
        ImPages.api.collection("user.basic.User").put(String.valueOf(B), new JSONObject().put("ucid", B).put("userName", "Bea")
                .put("customAvatar", ImPages.api.getBaseUrl() + "/files/avatar_" + B + ".png"));
        ImPages.signIn(OWNER, "Olga");
        // Bea asks Olga as a friend: the stand-in keeps the request and the relay tells Olga, as friend.basic.apply does.
        ImPages.api.collection("im.FriendRequest").put(B + ":" + OWNER, new JSONObject().put("from", B).put("to", OWNER));
        ImPages.relay.pushCommonData(OWNER, "im-friend-add-request-inform", new JSONObject().put("ucid", B).put("name", "Bea")
                .put("logoUrl", "").put("receiveType", 1).put("msg", "hi from Bea").put("origin", ""));
        assertTrue(ImPages.settle(() -> !FriendCache.getInstance().getStrangers(OWNER).isEmpty()));

        // The requests page (3903), as the request's notification opens it.
        IMSubActivity home = ImPages.open(3903, null);
        final ListView requests = (ListView) ImPages.page(home, 3903).findViewById(R.id.list_view);
        assertTrue(ImPages.settle(() -> ImPages.shows(requests, requests.getAdapter(), "hi from Bea")));
        requests.performItemClick(requests.getChildAt(0), 0, 0);
        View stranger = ImPages.page(home, 3902);
        shows("stranger detail", home.getWindow().getDecorView());

        ShownControls.tap(stranger, "Reply");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        ShownControls.tap(stranger, "Open home page");
        assertEquals(String.valueOf(B), started(3000).getBundleExtra("args").getString("other_ucid"));
        ShownControls.tap(stranger, "View profile");
        android.app.Activity other = open(started(3000));
        final View root = other.getWindow().getDecorView();
        assertTrue(ImPages.settle(() -> ShownControls.find(root, "Bea") != null));
        load();
        shows("other user's home", root);
        assertNotNull(ShownControls.find(root, "Guild"));
        assertNotNull(ShownControls.find(root, "Posts"));
        assertNotNull(ShownControls.find(root, "Add friend"));
        ShownControls.tap(other.findViewById(R.id.other_home_float_back_button));
        assertTrue(other.isFinishing());
    }

    /**
     * The API host stops answering while a found group's page (3069) loads: the page shows its retry view instead of
     * crashing, and once the host answers again a tap on it loads the group.
     */
    @Test
    public void groupPageShowsRetryWhenItsLoadFails() throws Exception {
        ImPages.signIn(C, "Cy");
        IMSubActivity home = ImPages.open(3019, null);
        ShownControls.tap(home.findViewById(R.id.header_op));
        ImPages.idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (ImPages.contains(menu.getAdapter().getView(i, null, menu), "Find groups")) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        android.app.Activity search = open(started(3061));
        ((EditText) search.findViewById(R.id.group_search_id_input)).setText(String.valueOf(GROUP));
        ShownControls.tap(search.findViewById(R.id.group_search));
        View page = ImPages.page((IMSubActivity) search, 3069);
        ImPages.api.failNext = 1000;
        try {
            final View retry = page.findViewById(R.id.disturb_row);
            final android.widget.TextView word = (android.widget.TextView) retry.findViewById(R.id.failed_tv_download);
            assertTrue(ImPages.settle(() -> retry.isShown() && word.isShown() && word.getText().length() > 0));
        } finally {
            ImPages.api.failNext = 0;
        }
        ShownControls.tap(page.findViewById(R.id.disturb_row));
        final android.widget.TextView name = (android.widget.TextView) page.findViewById(R.id.name_text);
        assertTrue(ImPages.settle(() -> "Crew".contentEquals(name.getText())));
    }

    /** Starts the activity the app asked for, as the system does. */
    @SuppressWarnings("unchecked")
    static android.app.Activity open(android.content.Intent intent) throws Exception {
        Class<? extends android.app.Activity> host = (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(host, intent).setup().get();
        ImPages.settle(() -> true);
        return activity;
    }

    /** The next activity the app started for this page id (earlier ones are passed over). */
    static android.content.Intent started(int pageId) {
        android.content.Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getIntExtra("type", 0) == pageId) {
                return intent;
            }
        }
        throw new AssertionError("page " + pageId + " was not opened");
    }

    /** Lets the page load: its requests answered, about two seconds. */
    static void load() throws Exception {
        final int[] rounds = {0};
        ImPages.settle(() -> ++rounds[0] >= 40);
    }

    /** Asserts, once the screen has laid out, that every shown control under root has a size and shows a word or an image. */
    static void shows(String page, View root) {
        ImPages.idle();
        ShownControls.assertAllShow(page, root);
    }

    /** The stored chat of the group, as the chat page loads it. */
    static List<MessageInfo> history(long group) throws Exception {
        final List<MessageInfo> messages = new ArrayList<MessageInfo>();
        final boolean[] done = {false};
        MessageBroker.getInstance().loadMessages(ChatTypes.ChatType.GroupChat.value, group, -1, 20,
                (type, id, limit, offset, result) -> {
                    messages.addAll(result);
                    done[0] = true;
                });
        assertTrue(ImPages.settle(() -> done[0]));
        return messages;
    }
}
