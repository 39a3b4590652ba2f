package unnamed;

import static org.junit.Assert.*;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import cn.brivovia.im.biz.common.activity.IMSubActivity;
import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Two users of the app, one after the other on the same device: A asks B to be friends, B accepts
 * from the new-friend requests, and they write to each other from the chat page; each sees the
 * other's text in the conversation list and in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ImFriendsChatTest {
    static final long A = 6001L;
    static final long B = 6002L;

    @Before
    public void startStandIns() throws Exception {
        ImPages.start();
    }

    @After
    public void stopStandIns() throws Exception {
        ImPages.stop();
    }

    @Test
    public void twoUsersBecomeFriendsAndExchangeTexts() throws Exception {
        ImPages.signIn(A, "Alice");
        // A asks B from the add-friend request page.
        StrangerInfo bob = new StrangerInfo();
        bob.setUcid(B);
        bob.setName("Bob");
        Bundle args = new Bundle();
        args.putParcelable("base_info", bob);
        IMSubActivity request = ImPages.open(3905, args);
        ((cn.brivovia.guild.biz.common.widget.ClearEditText) request.findViewById(R.id.im_new_friend_message_input))
                .setText("I am Alice");
        request.findViewById(R.id.imh_title_action).performClick();
        assertTrue(ImPages.settle(() -> ImPages.api.collection("im.FriendRequest").containsKey(A + ":" + B)));

        // B signs in: the request waits at the server and shows in B's new-friend requests.
        ImPages.signIn(B, "Bob");
        assertTrue(ImPages.settle(() -> !FriendCache.getInstance().getStrangers(B).isEmpty()));
        IMSubActivity requests = ImPages.open(3903, null);
        ListView list = (ListView) requests.findViewById(R.id.list_view);
        assertTrue(ImPages.shows(list, list.getAdapter(), "I am Alice"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_msglist_stranger_action).performClick();
        assertTrue(ImPages.settle(() -> ImPages.api.collection("im.Friend").containsKey(B + ":" + A)));
        assertTrue(ImPages.api.collection("im.Friend").containsKey(A + ":" + B));

        // B writes to A from the chat page; B's conversation list shows it.
        send(B, A, "hello Alice");
        assertConversationShows("hello Alice");

        // A signs in again: B's text is in A's conversation list and chat; A answers.
        ImPages.signIn(A, "Alice");
        assertConversationShows("hello Alice");
        IMSubActivity chat = send(A, B, "hi Bob");
        assertTrue(chatShows(chat, "hello Alice"));

        // Back on B: A's answer is in B's chat with A.
        ImPages.signIn(B, "Bob");
        assertConversationShows("hi Bob");
        assertTrue(chatShows(openChat(A), "hi Bob"));
    }

    static IMSubActivity openChat(long target) throws Exception {
        Bundle args = new Bundle();
        args.putLong("extra_args_target_id", target);
        return ImPages.open(3020, args);
    }

    /** Types the text in the chat page with the target and sends it; waits until the relay passed it on. */
    static IMSubActivity send(final long from, final long to, final String text) throws Exception {
        IMSubActivity chat = openChat(to);
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        chat.findViewById(R.id.im_chat_send_button).performClick();
        assertTrue(ImPages.settle(() -> {
            for (org.json.JSONObject m : ImPages.relay.getDelivered()) {
                if (m.optLong("uid") == from && m.optLong("target_id") == to && text.equals(m.optString("content"))) {
                    return true;
                }
            }
            return false;
        }));
        return chat;
    }

    static boolean chatShows(IMSubActivity chat, String text) throws Exception {
        final ListView list = (ListView) chat.findViewById(R.id.chat_list);
        return ImPages.settle(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof cn.brivovia.imcore.entity.MessageInfo
                        && text.equals(((cn.brivovia.imcore.entity.MessageInfo) item).getContent())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The IM home (page 3019) opens on its conversation list; the newest text is on its row. */
    static void assertConversationShows(final String text) throws Exception {
        IMSubActivity home = ImPages.open(3019, null);
        final ListView list = (ListView) home.findViewById(R.id.list_view);
        assertNotNull(list);
        assertTrue(ImPages.settle(() -> ImPages.shows(list, list.getAdapter(), text)));
    }
}
