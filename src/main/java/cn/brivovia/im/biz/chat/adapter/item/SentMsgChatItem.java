package cn.brivovia.im.biz.chat.adapter.item;

import android.view.View;
import android.widget.ImageView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.BaseChatItem;
import unnamed.ItemLayout;

/**
 * A message the current user sent: own avatar on the right, a progress bar while sending and a
 * resend button when sending failed.
 */
@ItemLayout(layoutId = R.layout.chat_item_sent_msg_container)
public abstract class SentMsgChatItem extends BaseChatItem implements View.OnClickListener {

    public void bindSendState(SentMsgViewHolder holder, ChatMessage message) {
        holder.progressView.setVisibility(message.isSending() ? View.VISIBLE : View.GONE);
        holder.resendView.setVisibility(message.isSendFail() ? View.VISIBLE : View.GONE);
        // The resend handler finds the message in this tag.
        holder.resendView.setTag(message);
        holder.resendView.setOnClickListener(this);
    }

    abstract static class SentMsgViewHolder extends ViewHolder {

        ImageView avatarView;
        View progressView;
        View resendView;

        SentMsgViewHolder(View view, ChatMessage message) {
            avatarView = (ImageView) view.findViewById(R.id.sent_chat_msg_avatar);
            progressView = view.findViewById(R.id.sent_chat_msg_progress);
            resendView = view.findViewById(R.id.sent_chat_msg_resend);
            bindContentView(view.findViewById(R.id.content_chat_msg_container), message);
        }

        abstract void bindContentView(View contentView, ChatMessage message);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view);
        }
    }
}
