package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.imcore.entity.ConversationInfo;
import cn.brivovia.imcore.entity.MessageInfo;

import imrelay.ImRelayClient;
import imrelay.ImRelayServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The IM client (MessageBroker -> MessageManager -> ActionThread -> CoreApi, native imcore
 * stand-in) against the loopback relay, with a second user on the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class ImClientTest {

    static final long ME = 1001L;
    static final long PEER = 1002L;

    static ImRelayServer relay;

    @BeforeClass
    public static void startRelay() throws Exception {
        relay = ImRelayServer.start(0);
    }

    /** An earlier test's app may have logged the IM manager in; its listeners go with its logout. */
    @org.junit.Before
    public void logoutImManager() {
        ImManager.getInstance(RuntimeEnvironment.getApplication()).logout(false);
    }

    @AfterClass
    public static void stopRelay() throws Exception {
        relay.stop();
    }

    static <T> T await(Callable<T> poll) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = poll.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** As ImManager.initClient configures it, on this run's relay port (any free one). */
    static void configure(Context context) {
        org.junit.Assert.assertTrue(MessageBroker.newConfigBuilder()
                .setAppKey(context.getString(2131099667))
                .setAppId(relay.getPort())
                .setContext(context)
                .setDbName("im-test")
                .setUserStates(new int[]{ChatTypes.ChatType.GroupChat.value})
                .setPersistMessages(true)
                .build());
        try {
            java.lang.reflect.Field initialized = cn.brivovia.imcore.coreapi.CoreApi.class.getDeclaredField("initialized");
            initialized.setAccessible(true);
            initialized.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static MessageBroker login(long uid) throws Exception {
        configure(RuntimeEnvironment.getApplication());
        MessageBroker broker = MessageBroker.getInstance();
        broker.login(uid, "session");
        assertTrue(await(() -> relay.isOnline(uid)));
        return broker;
    }

    /** Logs out and waits until the relay has seen it, so the next test's login starts clean. */
    static void logout(MessageBroker broker) throws Exception {
        final long uid = broker.getUid();
        broker.shutdown();
        assertTrue(await(() -> !relay.isOnline(uid)));
    }

    /** The next chat message the relay pushes to the peer (waits up to 20 s). */
    static JSONObject nextPush(ImRelayClient peer) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            JSONObject line = peer.next(500);
            if (line != null && line.optInt("ACTIONID") == 200) {
                return line.getJSONObject("DATA");
            }
        }
        return null;
    }

    @Test
    public void loginThenExchangeTextWithAnotherUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Host and port as ImManager.initClient reads them: the pinned resources point at loopback.
        assertEquals("127.0.0.1", context.getString(2131099667));
        assertEquals(19172, context.getResources().getInteger(2131492864));
        configure(context);

        final List<MessageInfo> received = new ArrayList<MessageInfo>();
        MessageBroker broker = MessageBroker.getInstance();
        broker.addMessageListeners(new int[]{ChatTypes.ChatType.SingleChat.value}, new MessageListener2() {
            @Override
            public void onMessageReceived(MessageInfo msg) {
                received.add(msg);
            }

            @Override
            public void onMessageSent(MessageInfo msg) {
            }
        });
        broker.login(ME, "session");
        assertTrue(await(() -> relay.isOnline(ME)));
        assertEquals(2, broker.getState());

        ImRelayClient peer = new ImRelayClient(relay.getPort(), PEER);
        assertTrue(await(() -> relay.isOnline(PEER)));

        // The peer's text arrives as a single-chat message keyed by the sender.
        peer.sendText(ME, ChatTypes.ChatType.SingleChat.value, "hello from 1002");
        assertTrue(await(() -> !received.isEmpty()));
        MessageInfo in = received.get(0);
        assertEquals("hello from 1002", in.getContent());
        assertEquals(PEER, in.getUid());
        assertEquals(PEER, in.getTargetId());
        assertEquals(1, in.getContentType());

        // Our reply reaches the peer and is marked sent.
        final List<MessageInfo> sent = new ArrayList<MessageInfo>();
        ChatMessage reply = ChatMessage.makeSendMessage(ME, PEER, "hi back", ChatTypes.ChatType.SingleChat.value, 1);
        broker.sendMessage(reply, new MessageBroker.SendCallback() {
            @Override
            public void onSent(MessageInfo messageInfo) {
                sent.add(messageInfo);
            }

            @Override
            public void onSendFailed(MessageInfo messageInfo, int errorCode, String description) {
            }
        });
        JSONObject push = nextPush(peer);
        assertNotNull(push);
        assertEquals("hi back", push.getString("content"));
        assertEquals(ME, push.getLong("uid"));
        assertTrue(await(() -> !sent.isEmpty()));
        assertEquals(512, reply.getMessageState());

        // Both messages are in the conversation with the peer and in its history.
        final List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
        broker.loadConversationList(new int[]{ChatTypes.ChatType.SingleChat.value}, ConversationList.DEFAULT_COMPARATOR,
                new MessageBroker.ConversationListCallback() {
                    @Override
                    public void onConversations(int[] types, ConversationList list) {
                        conversations.addAll(list);
                    }
                });
        assertTrue(await(() -> !conversations.isEmpty()));
        assertEquals(PEER, conversations.get(0).getTargetId());
        assertEquals("hi back", conversations.get(0).getMessageContent());
        final List<MessageInfo> history = new ArrayList<MessageInfo>();
        broker.loadMessages(ChatTypes.ChatType.SingleChat.value, PEER, -1, 20, new MessageBroker.MessageListCallback() {
            @Override
            public void onMessages(int type, long targetId, int limit, int offset, List<MessageInfo> result) {
                history.addAll(result);
            }
        });
        assertTrue(await(() -> history.size() >= 2));
        assertEquals("hello from 1002", history.get(0).getContent());
        assertEquals("hi back", history.get(1).getContent());
        peer.close();
        logout(broker);
    }

    @Test
    public void pauseResumeAndLogout() throws Exception {
        MessageBroker broker = login(ME);
        broker.pause();
        assertEquals(MessageBroker.State.PAUSED, broker.getState());
        broker.resume();
        assertEquals(MessageBroker.State.ONLINE, broker.getState());
        broker.shutdown();
        assertEquals(MessageBroker.State.PREPARE, broker.getState());
        assertEquals(0L, broker.getUid());
        assertTrue(await(() -> !relay.isOnline(ME)));
        // A logged-out client cannot send: the callback fails at once with error 4.
        final List<Integer> errors = new ArrayList<Integer>();
        broker.sendMessage(ChatMessage.makeSendMessage(ME, PEER, "x", 2, 1), new MessageBroker.SendCallback() {
            @Override
            public void onSent(MessageInfo messageInfo) {
            }

            @Override
            public void onSendFailed(MessageInfo messageInfo, int errorCode, String description) {
                errors.add(errorCode);
            }
        });
        assertEquals(Integer.valueOf(4), errors.get(0));
    }

    @Test
    public void groupMessagesKeepTheGroupAsTargetAndAGaggedSendFails() throws Exception {
        long group = 20001L;
        relay.joinGroup(group, ME);
        relay.joinGroup(group, PEER);
        final List<MessageInfo> received = new ArrayList<MessageInfo>();
        MessageBroker broker = login(ME);
        MessageListener2 listener = new MessageListener2() {
            @Override
            public void onMessageReceived(MessageInfo msg) {
                received.add(msg);
            }

            @Override
            public void onMessageSent(MessageInfo msg) {
            }
        };
        broker.addMessageListeners(new int[]{ChatTypes.ChatType.GroupChat.value}, listener);
        ImRelayClient peer = new ImRelayClient(relay.getPort(), PEER);
        assertTrue(await(() -> relay.isOnline(PEER)));
        peer.sendText(group, ChatTypes.ChatType.GroupChat.value, "hello group");
        assertTrue(await(() -> !received.isEmpty()));
        assertEquals(group, received.get(0).getTargetId());
        assertEquals(PEER, received.get(0).getUid());

        // Gagged by the server: the send fails and the message is marked failed (768).
        relay.setGagged(group, ME, System.currentTimeMillis() + 60000L);
        final List<MessageInfo> failed = new ArrayList<MessageInfo>();
        ChatMessage message = ChatMessage.makeSendMessage(ME, group, "let me talk", ChatTypes.ChatType.GroupChat.value, 1);
        broker.sendMessage(message, new MessageBroker.SendCallback() {
            @Override
            public void onSent(MessageInfo messageInfo) {
            }

            @Override
            public void onSendFailed(MessageInfo messageInfo, int errorCode, String description) {
                failed.add(messageInfo);
            }
        });
        assertTrue(await(() -> !failed.isEmpty()));
        assertTrue(message.isSendFail());

        // After the gag is lifted the same message goes out again (resend).
        relay.setGagged(group, ME, 0L);
        final List<MessageInfo> sent = new ArrayList<MessageInfo>();
        broker.sendMessage(message, new MessageBroker.SendCallback() {
            @Override
            public void onSent(MessageInfo messageInfo) {
                sent.add(messageInfo);
            }

            @Override
            public void onSendFailed(MessageInfo messageInfo, int errorCode, String description) {
            }
        });
        JSONObject push = nextPush(peer);
        assertNotNull(push);
        assertEquals("let me talk", push.getString("content"));
        assertTrue(await(() -> !sent.isEmpty()));
        broker.removeMessageListeners(new int[]{ChatTypes.ChatType.GroupChat.value}, listener);
        peer.close();
        logout(broker);
    }

    @Test
    public void aDraftComesBackWithTheNewestPageUntilAMessageIsSent() throws Exception {
        MessageBroker broker = login(ME);
        long other = 1003L;
        final List<MessageInfo> persisted = new ArrayList<MessageInfo>();
        broker.persistMessage(ChatMessage.makeDraftMessage(ME, other, "half written", 2, 1), persisted::add);
        assertTrue(await(() -> !persisted.isEmpty()));
        List<MessageInfo> page = newestPage(broker, other);
        MessageInfo draft = page.get(page.size() - 1);
        assertEquals(1792, draft.getMessageState());
        assertEquals("half written", draft.getContent());

        final List<MessageInfo> sent = new ArrayList<MessageInfo>();
        broker.sendMessage(ChatMessage.makeSendMessage(ME, other, "done", 2, 1), new MessageBroker.SendCallback() {
            @Override
            public void onSent(MessageInfo messageInfo) {
                sent.add(messageInfo);
            }

            @Override
            public void onSendFailed(MessageInfo messageInfo, int errorCode, String description) {
            }
        });
        assertTrue(await(() -> !sent.isEmpty()));
        List<MessageInfo> after = newestPage(broker, other);
        assertEquals("done", after.get(after.size() - 1).getContent());
        for (MessageInfo m : after) {
            assertTrue(m.getMessageState() != 1792);
        }
        logout(broker);
    }

    /** The newest page of the chat with this user, as the broker hands it to its callback. */
    static List<MessageInfo> newestPage(MessageBroker broker, long target) throws Exception {
        final List<List<MessageInfo>> pages = new ArrayList<List<MessageInfo>>();
        broker.loadMessages(2, target, -1, 20, (type, id, limit, offset, result) -> pages.add(new ArrayList<MessageInfo>(result)));
        assertTrue(await(() -> !pages.isEmpty()));
        return pages.get(0);
    }
}
