/*
 * Forwards a tapped link in a row for an unrecognised message type to the row's item listener: the
 * link text goes into the content view's plain tag, then that view is passed to onItemClick.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.ReceivedUnknownChatItem;

public class ReceivedUnknownLinkListener implements LinkSpan.LinkClickListener {
    final ReceivedUnknownChatItem item;

    public ReceivedUnknownLinkListener(ReceivedUnknownChatItem item) {
        this.item = item;
    }

    @Override
    public void onLinkClick(String text) {
        ReceivedUnknownChatItem.ReceivedUnknownViewHolder holder =
                (ReceivedUnknownChatItem.ReceivedUnknownViewHolder) item.getHolder();
        holder.contentView.setTag(text);

        if (item.listener != null) {
            item.listener.onItemClick(holder.contentView);
        }
    }
}
