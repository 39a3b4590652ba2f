/*
 * Feeds chat messages to a list view. Each position's content type and owner flag pick a row type
 * in ChatItemFactory, which builds or recycles the row view and binds the message; the adapter
 * then hands the row its click listener. The message list is replaced, extended or trimmed through
 * the mutators, most of which redraw the list afterward.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    /**
     * Given to every row on each getView call, so a recycled row always gets the listener
     * currently set here.
     */
    private BaseChatItem.ChatItemListener listener;

    private final Context context;
    private List<ChatMessage> messages = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public ChatMessageAdapter(Context context) {
        this.context = context;
    }

    public void setListener(BaseChatItem.ChatItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return ChatItemFactory.getTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        final ChatMessage message = messages.get(position);
        return ChatItemFactory.getTypeIndex(ChatItemFactory.findItemType(message.getContentType(), message.isOwner()));
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * Unlike getItemViewType and getView, this is bounds-checked and returns null for a position
     * outside the list.
     */
    public ChatMessage getMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChatMessage message = messages.get(position);
        // 找到消息对应的展示布局
        ChatItemFactory.ChatItemType itemType = ChatItemFactory.findItemType(message.getContentType(), message.isOwner());

        View view = ChatItemFactory.bindView(context, itemType, convertView, message);
        // bindView returns null only when the row class could not be instantiated.
        if (view != null) {
            BaseChatItem item = (BaseChatItem) view.getTag();
            item.setListener(listener);
        }
        return view;
    }

    /**
     * Redraws the list so the row of this message shows its current state.
     */
    public void refreshItem(ChatMessage message) {
        notifyDataSetChanged();
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * A null or empty list is ignored, so this cannot empty the adapter; clear does that.
     */
    public void setMessages(List<ChatMessage> chatMessageList) {
        if (chatMessageList != null && !chatMessageList.isEmpty()) {

            if (!messages.isEmpty()) {
                messages.clear();
            }

            messages.addAll(chatMessageList);

            notifyDataSetChanged();
        }
    }

    public void addMessage(ChatMessage message) {
        if (message != null) {
            messages.add(message);
            notifyDataSetChanged();
        }
    }

    /**
     * Puts the given messages in front of the current ones: the current messages are appended to
     * the caller's list, and that list object becomes the adapter's list. E.g. current [c, d] and
     * argument [a, b] give [a, b, c, d].
     */
    public void replaceMessages(List<ChatMessage> messageList) {
        if (messageList != null && !messageList.isEmpty()) {
            messageList.addAll(messages);
            this.messages = messageList;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the removed index, or -1 when message is null or absent; the match uses
     * ChatMessage.equals. No redraw is requested here.
     */
    public int removeMessage(ChatMessage message) {
        int location = -1;

        if (message != null) {
            location = messages.indexOf(message);
            if (location > -1) {
                messages.remove(location);
            }
        }

        return location;
    }

    /**
     * An index outside the list is ignored, and no redraw is requested.
     */
    public void removeAt(int location) {
        if (location > -1 && location < messages.size()) {
            messages.remove(location);
        }
    }
}
