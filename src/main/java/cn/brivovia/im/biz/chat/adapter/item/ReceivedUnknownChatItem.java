/*
 * Stands in for received messages of a type this client cannot display. The sender part is still
 * filled in by bindUserInfo. The message content is ignored, and a fixed upgrade notice from
 * resources is shown in its place. That notice is converted from HTML so its links get the notice
 * colour and send taps to this item's link listener. This item adds no long-tap handling.
 */
package cn.brivovia.im.biz.chat.adapter.item;

import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.HtmlLinkUtils;
import unnamed.ItemContentLayout;
import unnamed.LinkSpan;
import unnamed.ReceivedUnknownLinkListener;

@ItemContentLayout(containerId = R.id.content_chat_msg_container, layoutId = R.layout.chat_item_received_unknown_msg_content)
public class ReceivedUnknownChatItem extends ReceivedMsgChatItem {

    LinkSpan.LinkClickListener linkListener;

    @Override
    public ViewHolder createHolder(View contentView, ChatMessage message) {
        return new ReceivedUnknownViewHolder(contentView, message);
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        ReceivedUnknownViewHolder h = (ReceivedUnknownViewHolder) holder;

        bindUserInfo(h, message);

        TextView contentView = h.contentView;
        Resources res = contentView.getContext().getResources();
        int linkColor = res.getColor(R.color.gim_textColor_Notice);
        // The text comes from resources, not from the message, so every unknown message shows the
        // same notice.
        String msgContent = res.getString(R.string.gim_chat_notify_need_to_upgrade);
        contentView.setText(HtmlLinkUtils.htmlToSpannable(msgContent, linkColor, linkListener));
        // Lets the links in the notice receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class ReceivedUnknownViewHolder extends ReceivedMsgViewHolder {

        public TextView contentView;

        ReceivedUnknownViewHolder(View contentView, ChatMessage message) {
            super(contentView, message);
        }

        @Override
        void bindContentView(View view, ChatMessage message) {
            // The view passed in is the content container found by the base holder.
            contentView = (TextView) view.findViewById(R.id.chat_item_unknown_message);
        }
    }

    public ReceivedUnknownChatItem() {
        linkListener = new ReceivedUnknownLinkListener(this);
    }
}
