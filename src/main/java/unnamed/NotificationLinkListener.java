/*
 * Forwards a tapped link in a notification row to the row's item listener: the link text goes into
 * the content view's plain tag, then that view is passed to onItemClick.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.NotificationChatItem;

public class NotificationLinkListener implements LinkSpan.LinkClickListener {
    final NotificationChatItem item;

    public NotificationLinkListener(NotificationChatItem item) {
        this.item = item;
    }

    @Override
    public void onLinkClick(String text) {
        NotificationChatItem.NotificationViewHolder holder =
                (NotificationChatItem.NotificationViewHolder) item.getHolder();
        holder.contentView.setTag(text);

        if (item.listener != null) {
            item.listener.onItemClick(holder.contentView);
        }
    }
}
