/*
 * Maps a message's content type and sent flag to a chat row class, then builds or reuses the row
 * view. findItemType picks the enum constant, and that constant's ordinal serves as the adapter's
 * view type index. bindView then either instantiates the row class reflectively and inflates it,
 * or recovers the row from a recycled view's tag, and binds the message in both cases.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import cn.brivovia.im.biz.chat.adapter.item.AnnouncementChatItem;
import cn.brivovia.im.biz.chat.adapter.item.NotificationChatItem;
import cn.brivovia.im.biz.chat.adapter.item.ReceivedImageMsgChatItem;
import cn.brivovia.im.biz.chat.adapter.item.ReceivedRichTextChatItem;
import cn.brivovia.im.biz.chat.adapter.item.ReceivedTextMsgChatItem;
import cn.brivovia.im.biz.chat.adapter.item.ReceivedUnknownChatItem;
import cn.brivovia.im.biz.chat.adapter.item.ReceivedVoiceMsgChatItem;
import cn.brivovia.im.biz.chat.adapter.item.SentImageMsgChatItem;
import cn.brivovia.im.biz.chat.adapter.item.SentRichTextChatItem;
import cn.brivovia.im.biz.chat.adapter.item.SentTextMsgChatItem;
import cn.brivovia.im.biz.chat.adapter.item.SentVoiceMsgChatItem;
import cn.brivovia.im.biz.chat.adapter.item.TimestampChatItem;
import cn.brivovia.im.biz.chat.adapter.item.UnReadDividerChatItem;
import cn.brivovia.im.biz.chat.pojo.ChatMessage;

public class ChatItemFactory {
    /**
     * Each constant pairs a content type id and a sent flag with a row class, and an id appears
     * twice when sent and received rows differ. Ordinals are the view type indices, so reordering
     * the constants changes them.
     */
    public static enum ChatItemType {
        SentTextMsgChatItem(1, true, SentTextMsgChatItem.class),
        ReceivedTextMsgChatItem(1, false, ReceivedTextMsgChatItem.class),
        SentVoiceMsgChatItem(2, true, SentVoiceMsgChatItem.class),
        ReceivedVoiceMsgChatItem(2, false, ReceivedVoiceMsgChatItem.class),
        ReceivedImageMsgChatItem(3, false, ReceivedImageMsgChatItem.class),
        SentImageMsgChatItem(3, true, SentImageMsgChatItem.class),
        /**
         * Timestamp and unread-divider rows exist only with sent set to true, and notification and
         * notice rows only with false; the other flag for those ids finds no constant and falls to
         * UnknownItem.
         */
        TimestampMsgChatItem(6, true, TimestampChatItem.class),
        NotificationMsgChatItem(5, false,NotificationChatItem.class),
        NoticeMsgChatItem(7, false, AnnouncementChatItem.class),
        UnReadDividerChatItem(8, true, UnReadDividerChatItem.class),
        SentRichTextMsgChatItem(4, true, SentRichTextChatItem.class),
        ReceivedRichTextMsgChatItem(4, false, ReceivedRichTextChatItem.class),
        UnknownItem(0, false, ReceivedUnknownChatItem.class);

        private final int typeId;
        private final boolean sent;
        private Class<? extends BaseChatItem> itemClass;

        ChatItemType(int typeId, boolean sent, Class<? extends BaseChatItem> itemClass) {
            this.typeId = typeId;
            this.sent = sent;
            this.itemClass = itemClass;
        }

        public boolean isSent() {
            return this.sent;
        }

        int getIndex() {
            return ordinal();
        }
    }

    /********** Util Method **********/
    public static ChatItemType findItemType(final int viewType, final boolean sent) {
        final ChatItemType[] list = ChatItemType.values();
        for (ChatItemType chatItemType : list) {
            if (chatItemType.typeId == viewType && chatItemType.isSent() == sent) {
                return chatItemType;
            }
        }
        return ChatItemType.UnknownItem;
    }


    /**
     * Equals the number of enum constants, so every ordinal returned by getTypeIndex lies between
     * 0 and this count minus one, as BaseAdapter requires of view types.
     */
    public static int getTypeCount() {
        return ChatItemType.values().length;
    }

    public static int getTypeIndex(ChatItemType type) {
        return type.getIndex();
    }

    /**
     * A null contentView creates a new row and stores it in the view's tag. Otherwise the row is
     * read back from that tag, which relies on the list handing back only views of the same view
     * type. If the row class cannot be instantiated, null is returned and nothing is bound.
     */
    public static View bindView(Context context, ChatItemType itemType, View contentView, ChatMessage data) {
        BaseChatItem item = null;
        if (contentView == null) {
            item = createItem(itemType);
            if (item != null) {
                contentView = item.createView(context, data);
                contentView.setTag(item);
            }
        } else {
            item = (BaseChatItem) contentView.getTag();
        }
        if (item != null) {
            item.bindHolder(item.getHolder(), data);
        }
        return contentView;
    }

    /**
     * Each row class needs an accessible no-argument constructor; the two reflection errors are
     * printed and yield null.
     */
    private static BaseChatItem createItem(ChatItemType itemType) {
        final Class<? extends BaseChatItem> clazz = itemType.itemClass;
        BaseChatItem item = null;
        try {
            item = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return item;
    }

}
