/*
 * Handles a link tap in a received text row. If longClicked is set, the tap only clears it.
 * Otherwise the url is stored under the im_msgitem_tag_clickable_span key of the content view, and
 * that view goes to ReceivedTextMsgChatItem.performSuperClick.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.ReceivedTextMsgChatItem;

public class ReceivedTextClickListener implements LinkSpan.LinkClickListener {
    final ReceivedTextMsgChatItem item;

    public ReceivedTextClickListener(ReceivedTextMsgChatItem item) {
        this.item = item;
    }

    @Override
    public void onLinkClick(String url) {
        if (item.longClicked) {
            item.longClicked = false;
        } else {
            final ReceivedTextMsgChatItem.ReceivedTextViewHolder holder = (ReceivedTextMsgChatItem.ReceivedTextViewHolder) item.getHolder();
            holder.contentView.setTag(R.id.im_msgitem_tag_clickable_span, url);
            ReceivedTextMsgChatItem.performSuperClick(item, holder.contentView);
        }
    }
}
