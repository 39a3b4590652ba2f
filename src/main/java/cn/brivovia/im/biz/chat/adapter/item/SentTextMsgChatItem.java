package cn.brivovia.im.biz.chat.adapter.item;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.EmotionTextHelper;
import unnamed.ItemContentLayout;
import unnamed.LinkSpan;
import unnamed.SentTextClickListener;
import unnamed.SentTextSpanListener;
import unnamed.TextLinkifier;

@ItemContentLayout(containerId = R.id.content_chat_msg_container, layoutId = R.layout.chat_item_sent_msg_content_text)
public class SentTextMsgChatItem extends SentMsgChatItem implements View.OnLongClickListener {

    LinkSpan.LinkClickListener spanListener;
    LinkSpan.LinkClickListener linkListener;

    /** Set by a long press; the next link click only clears it. */
    public boolean longPressed;

    public SentTextMsgChatItem() {
        spanListener = new SentTextClickListener(this);
        linkListener = new SentTextSpanListener(this);
    }

    public static void invokeSuperClick(SentTextMsgChatItem item, View view) {
        item.onClick(view);
    }

    public static void invokeSuperClickAlt(SentTextMsgChatItem item, View view) {
        item.onClick(view);
    }

    @Override
    public ViewHolder createHolder(View view, ChatMessage message) {
        return new SentTextHolder(view, message);
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        SentTextHolder textHolder = (SentTextHolder) holder;
        bindSendState(textHolder, message);
        Spannable spannable = new SpannableString(message.getContent());
        TextView textView = textHolder.textView;
        int linkColor = textView.getContext().getResources().getColor(R.color.gim_textColor_Notice);
        spannable = TextLinkifier.linkifyUrls(spannable, linkColor, linkListener);
        spannable = TextLinkifier.linkifyDigits(spannable, linkColor, 6, spanListener);
        textView.setText(EmotionTextHelper.replaceEmotions(textView.getContext(), spannable));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTag(message);
        textView.setOnLongClickListener(this);
    }

    public static class SentTextHolder extends SentMsgViewHolder {

        public TextView textView;

        SentTextHolder(View view, ChatMessage message) {
            super(view, message);
        }

        @Override
        void bindContentView(View view, ChatMessage message) {
            textView = (TextView) view.findViewById(R.id.chat_item_sent_text);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(((SentTextHolder) getHolder()).textView);
            longPressed = true;
            return true;
        }
        return false;
    }
}
