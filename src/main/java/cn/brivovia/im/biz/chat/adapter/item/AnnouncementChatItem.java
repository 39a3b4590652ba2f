/*
 * Renders an announcement notice in the chat list. It puts a localized notice prefix in front of
 * the message text and turns the combined HTML into a spannable. Links in that spannable get the
 * notice colour and send taps to a listener built for this item.
 */
package cn.brivovia.im.biz.chat.adapter.item;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.AnnouncementLinkListener;
import unnamed.BaseChatItem;
import unnamed.HtmlLinkUtils;
import unnamed.ItemLayout;
import unnamed.LinkSpan;

@ItemLayout(layoutId = R.layout.chat_item_notification_announcement)
public class AnnouncementChatItem extends BaseChatItem {

    /**
     * Created once in the constructor and shared by every bind of this item, so each rendered link
     * reports to the same listener.
     */
    LinkSpan.LinkClickListener linkListener;

    @Override
    public ViewHolder createHolder(View contentView, ChatMessage message) {
        return new AnnouncementViewHolder(contentView);
    }

    @Override
    public void bindHolder(ViewHolder holder, final ChatMessage message) {
        AnnouncementViewHolder h = (AnnouncementViewHolder) holder;

        String prefix = h.contentView.getContext().getString(R.string.gim_chat_announcement_notice);
        int linkColor = h.contentView.getContext().getResources().getColor(R.color.gim_textColor_Notice);
        // The prefix is joined before conversion, so any markup in the prefix string is parsed
        // together with the message content.
        h.contentView.setText(HtmlLinkUtils.htmlToSpannable(prefix + message.getContent(), linkColor, linkListener));
    }

    public class AnnouncementViewHolder extends ViewHolder {

        public TextView contentView;

        AnnouncementViewHolder(View contentView) {
            // The TextView is looked up inside the inflated item layout by the id content.
            this.contentView = (TextView) contentView.findViewById(R.id.content);
        }
    }

    public AnnouncementChatItem() {
        linkListener = new AnnouncementLinkListener(this);
    }
}
