/*
 * Forwards a tapped link in an announcement row to the row's item listener: the link text goes
 * into the content view's plain tag, then that view is passed to onItemClick so the listener can
 * read it back.
 */
package unnamed;

import cn.brivovia.im.biz.chat.adapter.item.AnnouncementChatItem;

public class AnnouncementLinkListener implements LinkSpan.LinkClickListener {
    final AnnouncementChatItem item;

    public AnnouncementLinkListener(AnnouncementChatItem item) {
        this.item = item;
    }

    @Override
    public void onLinkClick(String text) {
        AnnouncementChatItem.AnnouncementViewHolder holder =
                (AnnouncementChatItem.AnnouncementViewHolder) item.getHolder();
        holder.contentView.setTag(text);

        if (item.listener != null) {
            item.listener.onItemClick(holder.contentView);
        }
    }
}
