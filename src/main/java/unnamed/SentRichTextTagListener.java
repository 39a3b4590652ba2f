/*
 * Handles a link tap in a sent rich-text row. A tap following a long press only clears that flag.
 * Otherwise the link text is stored under the im_msgitem_tag_clickable_span key of the text view,
 * which then goes to SentRichTextChatItem.invokeSuperClick.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.SentRichTextChatItem;

public class SentRichTextTagListener implements LinkSpan.LinkClickListener {
    final SentRichTextChatItem item;

    public SentRichTextTagListener(SentRichTextChatItem item) {
        this.item = item;
    }

    @Override
    public void onLinkClick(String text) {
        if (SentRichTextChatItem.isLongPressed(item)) {
            SentRichTextChatItem.setLongPressed(item, false);
        } else {
            SentRichTextChatItem.SentRichTextHolder holder = (SentRichTextChatItem.SentRichTextHolder) item.getHolder();
            holder.textView.setTag(R.id.im_msgitem_tag_clickable_span, text);
            SentRichTextChatItem.invokeSuperClick(item, holder.textView);
        }
    }
}
