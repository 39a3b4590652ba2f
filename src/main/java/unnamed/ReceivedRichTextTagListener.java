/*
 * Handles a link tap in a received rich-text row. A tap following a handled long click only clears
 * that flag. Otherwise the link text is stored under the im_msgitem_tag_clickable_span key,
 * leaving the plain tag untouched, and the content view is passed to
 * ReceivedRichTextChatItem.performSuperClick.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.ReceivedRichTextChatItem;

public class ReceivedRichTextTagListener implements LinkSpan.LinkClickListener {
    final ReceivedRichTextChatItem item;

    public ReceivedRichTextTagListener(ReceivedRichTextChatItem item) {
        this.item = item;
    }

    @Override
    public void onLinkClick(String text) {
        if (ReceivedRichTextChatItem.isLongClickHandled(item)) {
            ReceivedRichTextChatItem.setLongClickHandled(item, false);
        } else {
            ReceivedRichTextChatItem.ReceivedRichTextViewHolder holder = (ReceivedRichTextChatItem.ReceivedRichTextViewHolder) item.getHolder();
            holder.contentView.setTag(R.id.im_msgitem_tag_clickable_span, text);
            ReceivedRichTextChatItem.performSuperClick(item, holder.contentView);
        }
    }
}
