package unnamed;

import static org.junit.Assert.*;

import android.widget.ListView;

import cn.brivovia.im.biz.common.activity.IMSubActivity;
import cn.brivovia.imcore.entity.ConversationInfo;

import imrelay.ImRelayClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The IM home (page 3019): its conversation list opens a chat, pins one to the top and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class ImHomeTest {
    static final long ME = 8001L;
    static final long C1 = 8002L;
    static final long C2 = 8003L;

    @Before
    public void startStandIns() throws Exception {
        ImPages.start();
    }

    @After
    public void stopStandIns() throws Exception {
        ImPages.stop();
    }

    @Test
    public void conversationListOpensPinsAndDeletes() throws Exception {
        ImPages.signIn(ME, "Me");
        ImRelayClient c1 = new ImRelayClient(ImPages.relay.getPort(), C1);
        ImRelayClient c2 = new ImRelayClient(ImPages.relay.getPort(), C2);
        IMSubActivity home = ImPages.open(3019, null);
        final ListView list = (ListView) home.findViewById(R.id.list_view);
        c1.sendText(ME, ChatTypes.ChatType.SingleChat.value, "from c1");
        assertTrue(ImPages.settle(() -> row(list, C1) >= 0));
        c2.sendText(ME, ChatTypes.ChatType.SingleChat.value, "from c2");
        assertTrue(ImPages.settle(() -> row(list, C2) == 0 && row(list, C1) == 1));
        assertTrue(ImPages.shows(list, list.getAdapter(), "from c2"));

        // Pin the older one: it goes to the top.
        menu(list, row(list, C1), 0);
        assertTrue(ImPages.settle(() -> row(list, C1) == 0));
        assertTrue(((ConversationInfo) list.getItemAtPosition(0)).hasFlag(4));

        // Delete the other: its row goes, and storage loses the conversation and its messages.
        menu(list, row(list, C2), 1);
        assertTrue(ImPages.settle(() -> row(list, C2) < 0));
        assertNull(ChatMessageDao.getInstance().queryConversation(ChatTypes.ChatType.SingleChat.value, C2, ME));
        assertTrue(ChatMessageDao.getInstance().queryMessageInfoList(ChatTypes.ChatType.SingleChat.value, ME, C2, -1, 10).isEmpty());

        // Open the pinned one: the chat with C1 shows its text.
        list.performItemClick(null, row(list, C1), row(list, C1));
        ImPages.page(home, 3020);
        final ListView messages = (ListView) ImPages.page(home, 3020).findViewById(R.id.chat_list);
        assertTrue(ImPages.settle(() -> {
            for (int i = 0; i < messages.getAdapter().getCount(); i++) {
                Object item = messages.getAdapter().getItem(i);
                if (item instanceof cn.brivovia.imcore.entity.MessageInfo
                        && "from c1".equals(((cn.brivovia.imcore.entity.MessageInfo) item).getContent())) {
                    return true;
                }
            }
            return false;
        }));
        c1.close();
        c2.close();
    }

    /** The row of the conversation with this target, or -1. */
    static int row(ListView list, long target) {
        if (list.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((ConversationInfo) list.getItemAtPosition(i)).getTargetId() == target) {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses the row and picks the menu entry at this index. */
    static void menu(ListView list, int position, int entry) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ImPages.idle();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_data_list);
        options.performItemClick(null, entry, entry);
        ImPages.idle();
    }
}
