package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.brivovia.guild.biz.common.widget.ClearEditText;
import cn.brivovia.im.biz.common.activity.IMSubActivity;
import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;
import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;
import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import imrelay.ImRelayClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The friend list, a friend's chat profile (mute, clear, report), the add-friend page's empty-note rule, deleting a friend from their page and the phone a group's creator binds. */
@RunWith(RobolectricTestRunner.class)
public class ImFriendsTest {
    static final long ME = 9001L;
    static final long FRIEND = 9002L;
    static final long OTHER = 9003L;

    @Before
    public void startStandIns() throws Exception {
        ImPages.start();
        ImPages.api.collection("im.Friend").put(ME + ":" + FRIEND, new JSONObject().put("a", ME).put("b", FRIEND));
        ImPages.api.collection("im.Friend").put(FRIEND + ":" + ME, new JSONObject().put("a", FRIEND).put("b", ME));
        ImPages.api.collection("user.basic.User").put(String.valueOf(FRIEND), new JSONObject().put("ucid", FRIEND).put("userName", "Fred"));
        ImPages.signIn(ME, "Me");
    }

    @After
    public void stopStandIns() throws Exception {
        ImPages.stop();
    }

    /** One scenario a class (see ImGroupManageTest): the friend list, a friend's chat profile, the empty-note rule. */
    @Test
    public void friendListChatProfileAndAddFriendNote() throws Exception {
        friendListShowsFriendsAndOpensTheirPage();
        chatProfileMutesClearsAndReports();
        addFriendRefusesAnEmptyNote();
        deleteFriendFromTheirPage();
        aWrongBindCodeSendsANewCodeToThePhone();
    }

    void friendListShowsFriendsAndOpensTheirPage() throws Exception {
        IMSubActivity home = ImPages.open(3019, null);
        home.findViewById(R.id.tab_group).performClick();
        final ListView friends = (ListView) ImPages.page(home, 3019).findViewById(R.id.list_friend);
        assertTrue(ImPages.settle(() -> ImPages.shows(friends, friends.getAdapter(), "Fred")));
        int row = -1;
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            Object item = friends.getAdapter().getItem(i);
            if (item instanceof BaseUserInfo && ((BaseUserInfo) item).getUcid() == FRIEND) {
                row = i;
            }
        }
        friends.performItemClick(null, row, row);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(3000, page.getIntExtra("type", 0));
        assertEquals(String.valueOf(FRIEND), page.getBundleExtra("args").getString("other_ucid"));
    }

    void chatProfileMutesClearsAndReports() throws Exception {
        ImRelayClient fred = new ImRelayClient(ImPages.relay.getPort(), FRIEND);
        ImRelayClient other = new ImRelayClient(ImPages.relay.getPort(), OTHER);
        fred.sendText(ME, ChatTypes.ChatType.SingleChat.value, "hi");
        assertTrue(ImPages.settle(() -> !history(FRIEND).isEmpty()));

        BaseUserInfo info = new BaseUserInfo();
        info.ucid = FRIEND;
        info.name = "Fred";
        Bundle args = new Bundle();
        args.putParcelable("base_info", info);
        IMSubActivity profile = ImPages.open(3021, args);

        // Mute: Fred's next text arrives without a notification; another user's is notified.
        ShownControls.tap(profile.findViewById(R.id.blacklist_action));
        assertTrue(BlockListManager.getInstance(profile).isBlocked(ChatTypes.ChatType.SingleChat, FRIEND));
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        fred.sendText(ME, ChatTypes.ChatType.SingleChat.value, "muted text");
        other.sendText(ME, ChatTypes.ChatType.SingleChat.value, "loud text");
        assertTrue(ImPages.settle(() -> notified(OTHER)));
        assertTrue(ImPages.settle(() -> history(FRIEND).size() == 2));
        assertFalse(notified(FRIEND));

        // Clear: confirming empties the history with Fred.
        ShownControls.tap(profile.findViewById(R.id.clean_action));
        ImPages.press(ShadowDialog.getLatestDialog(), "OK", "Cancel");
        assertTrue(ImPages.settle(() -> history(FRIEND).isEmpty()));

        // Report: the picked subject reaches the server.
        ShownControls.tap(profile.findViewById(R.id.report_user_action));
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(report).clickOnItem(0);
        assertTrue(ImPages.settle(() -> !ImPages.api.collection("user.complaint.").isEmpty()));
        JSONObject complaint = ImPages.api.collection("user.complaint.").values().iterator().next();
        assertEquals(FRIEND, complaint.getLong("targetId"));
        assertEquals("Spam or ads", complaint.getString("subject"));
        fred.close();
        other.close();
    }

    void addFriendRefusesAnEmptyNote() throws Exception {
        StrangerInfo stranger = new StrangerInfo();
        stranger.setUcid(OTHER);
        Bundle args = new Bundle();
        args.putParcelable("base_info", stranger);
        IMSubActivity request = ImPages.open(3905, args);
        ((ClearEditText) request.findViewById(R.id.im_new_friend_message_input)).setText("   ");
        request.findViewById(R.id.imh_title_action).performClick();
        assertTrue(ImPages.settle(() -> ImPages.toasts.contains(request.getString(R.string.friend_request_message_not_null))));
        assertFalse(ImPages.api.collection("im.FriendRequest").containsKey(ME + ":" + OTHER));
    }

    /** From Fred's page (the friend list's row opens it): the more menu deletes him after a dialog naming him. */
    void deleteFriendFromTheirPage() throws Exception {
        IMSubActivity home = ImPages.open(3019, null);
        home.findViewById(R.id.tab_group).performClick();
        final ListView friends = (ListView) ImPages.page(home, 3019).findViewById(R.id.list_friend);
        assertTrue(ImPages.settle(() -> ImPages.shows(friends, friends.getAdapter(), "Fred")));
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            Object item = friends.getAdapter().getItem(i);
            if (item instanceof BaseUserInfo && ((BaseUserInfo) item).getUcid() == FRIEND) {
                friends.performItemClick(null, i, i);
            }
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> host = (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
        android.app.Activity page = Robolectric.buildActivity(host, intent).setup().get();
        final android.widget.TextView title = (android.widget.TextView) page.findViewById(R.id.other_home_name_text);
        assertTrue(ImPages.settle(() -> "Fred".contentEquals(title.getText())));
        page.findViewById(R.id.other_home_more_button).performClick();
        ImPages.idle();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pw_container_listview);
        boolean found = false;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((TabInfo) menu.getAdapter().getItem(i)).tabType == MenuAction.DELETE_FRIEND) {
                menu.performItemClick(null, i, i);
                found = true;
            }
        }
        assertTrue(found);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Remove Fred from your friends?",
                ((android.widget.TextView) confirm.findViewById(R.id.text_message)).getText().toString());
        ImPages.press(confirm, "OK", "Cancel");
        assertTrue(ImPages.settle(() -> !ImPages.api.collection("im.Friend").containsKey(ME + ":" + FRIEND)));
        // the open friend list reloads without him
        assertTrue(ImPages.settle(() -> !ImPages.shows(friends, friends.getAdapter(), "Fred")));
    }

    /** Creating a group asks a user with no phone to bind one; a wrong code gets the typed phone a new code. */
    void aWrongBindCodeSendsANewCodeToThePhone() throws Exception {
        IMSubActivity home = ImPages.open(3019, null);
        ShownControls.tap(home.findViewById(R.id.header_op));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (ImPages.contains(menu.getAdapter().getView(i, null, menu), home.getString(R.string.menu_create_group))) {
                menu.performItemClick(null, i, i);
            }
        }
        assertTrue(ImPages.settle(() -> home.getSupportFragmentManager().findFragmentByTag("dialog") instanceof BindPhoneDialog
                && ((BindPhoneDialog) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView().getHeight() > 0));
        android.view.View dialog = ((BindPhoneDialog) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow().getDecorView();
        ShownControls.tap(dialog.findViewById(R.id.phone_number));
        ((android.widget.EditText) dialog.findViewById(R.id.phone_number)).setText("13900000017");
        ShownControls.tap(dialog.findViewById(R.id.get_verification_code));
        assertTrue(ImPages.settle(() -> sentCode("13900000017") != null));
        String code = removeSentCode("13900000017").equals("000000") ? "111111" : "000000";
        // (the code field shows no hint, so it is typed into without a tap)
        ((android.widget.EditText) dialog.findViewById(R.id.verify_code)).setText(code);
        ShownControls.tap(dialog.findViewById(R.id.bind));
        assertTrue(ImPages.settle(() -> sentCode("13900000017") != null));
    }

    static String sentCode(String mobile) {
        synchronized (ImPages.api) {
            JSONObject sent = ImPages.api.collection("user.verify.Code").get(mobile);
            return sent == null ? null : sent.optString("code");
        }
    }

    static String removeSentCode(String mobile) {
        synchronized (ImPages.api) {
            return ImPages.api.collection("user.verify.Code").remove(mobile).optString("code");
        }
    }

    /** The stored chat with this user, as the chat page loads it. */
    static List<MessageInfo> history(long target) throws Exception {
        final List<MessageInfo> messages = new ArrayList<MessageInfo>();
        final boolean[] done = {false};
        MessageBroker.getInstance().loadMessages(ChatTypes.ChatType.SingleChat.value, target, -1, 20,
                (type, id, limit, offset, result) -> {
                    messages.addAll(result);
                    done[0] = true;
                });
        assertTrue(ImPages.settle(() -> done[0]));
        return messages;
    }

    /** Whether the IM manager asked the notification receiver to show a message of this user. */
    static boolean notified(long target) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().endsWith(".RECEIVED_MSG")) {
                intent.setExtrasClassLoader(ConversationInfo.class.getClassLoader());
                ConversationInfo conversation = intent.getParcelableExtra("messageInfo");
                if (conversation != null && conversation.getTargetId() == target) {
                    return true;
                }
            }
        }
        return false;
    }
}
