/*
 * Handles a link tap in a received rich-text row. If a long click was just handled, the tap only
 * clears that flag and nothing else happens. Otherwise the link text goes into the content view's
 * plain tag, and the view is passed to the row's item listener when one is set.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.ReceivedRichTextChatItem;

public class ReceivedRichTextClickListener implements LinkSpan.LinkClickListener {
    final ReceivedRichTextChatItem item;

    public ReceivedRichTextClickListener(ReceivedRichTextChatItem item) {
        this.item = item;
    }

    @Override
    public void onLinkClick(String text) {
        if (ReceivedRichTextChatItem.isLongClickHandled(item)) {
            ReceivedRichTextChatItem.setLongClickHandled(item, false);
        } else {
            ReceivedRichTextChatItem.ReceivedRichTextViewHolder holder = (ReceivedRichTextChatItem.ReceivedRichTextViewHolder) item.getHolder();
            holder.contentView.setTag(text);

            if (item.listener != null) {
                item.listener.onItemClick(holder.contentView);
            }
        }
    }
}
