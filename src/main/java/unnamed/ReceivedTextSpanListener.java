/*
 * Handles a link tap in a received text row. If longClicked is set, the tap only clears it.
 * Otherwise the url is stored under the im_msgitem_tag_clickable_span_alt key, and the content
 * view goes to ReceivedTextMsgChatItem.performSuperLinkClick.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.ReceivedTextMsgChatItem;

public class ReceivedTextSpanListener implements LinkSpan.LinkClickListener {
    final ReceivedTextMsgChatItem item;

    public ReceivedTextSpanListener(ReceivedTextMsgChatItem item) {
        this.item = item;
    }

    @Override
    public void onLinkClick(String url) {
        if (item.longClicked) {
            item.longClicked = false;
        } else {
            final ReceivedTextMsgChatItem.ReceivedTextViewHolder holder = (ReceivedTextMsgChatItem.ReceivedTextViewHolder) item.getHolder();
            holder.contentView.setTag(R.id.im_msgitem_tag_clickable_span_alt, url);
            ReceivedTextMsgChatItem.performSuperLinkClick(item, holder.contentView);
        }
    }
}
