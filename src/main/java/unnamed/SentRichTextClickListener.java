/*
 * Handles a link tap in a sent rich-text row. If a long press was just registered, the tap only
 * clears that flag. Otherwise the link text goes into the text view's plain tag, and the view is
 * passed to the row's item listener when one is set.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.SentRichTextChatItem;

public class SentRichTextClickListener implements LinkSpan.LinkClickListener {
    final SentRichTextChatItem item;

    public SentRichTextClickListener(SentRichTextChatItem item) {
        this.item = item;
    }

    @Override
    public void onLinkClick(String text) {
        if (SentRichTextChatItem.isLongPressed(item)) {
            SentRichTextChatItem.setLongPressed(item, false);
        } else {
            SentRichTextChatItem.SentRichTextHolder holder = (SentRichTextChatItem.SentRichTextHolder) item.getHolder();
            holder.textView.setTag(text);

            if (item.listener != null) {
                item.listener.onItemClick(holder.textView);
            }
        }
    }
}
