package cn.brivovia.im.biz.chat.adapter.item;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.EmotionTextHelper;
import unnamed.HtmlLinkUtils;
import unnamed.ItemContentLayout;
import unnamed.LinkSpan;
import unnamed.SentRichTextClickListener;
import unnamed.SentRichTextTagListener;
import unnamed.TextLinkifier;

@ItemContentLayout(containerId = R.id.content_chat_msg_container, layoutId = R.layout.chat_item_sent_msg_content_richtext)
public class SentRichTextChatItem extends SentMsgChatItem implements View.OnLongClickListener {

    LinkSpan.LinkClickListener linkListener;
    LinkSpan.LinkClickListener spanListener;

    private boolean longPressed;

    public SentRichTextChatItem() {
        linkListener = new SentRichTextClickListener(this);
        spanListener = new SentRichTextTagListener(this);
    }

    public static boolean isLongPressed(SentRichTextChatItem item) {
        return item.longPressed;
    }

    public static void setLongPressed(SentRichTextChatItem item, boolean pressed) {
        item.longPressed = pressed;
    }

    public static void invokeSuperClick(SentRichTextChatItem item, View view) {
        item.onClick(view);
    }

    @Override
    public ViewHolder createHolder(View view, ChatMessage message) {
        return new SentRichTextHolder(view, message);
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        SentRichTextHolder richTextHolder = (SentRichTextHolder) holder;
        bindSendState(richTextHolder, message);
        TextView textView = richTextHolder.textView;
        int linkColor = textView.getContext().getResources().getColor(R.color.gim_textColor_Notice);
        Spannable spannable = HtmlLinkUtils.htmlToSpannable(message.getContent(), linkColor, linkListener);
        spannable = TextLinkifier.linkifyDigits(spannable, linkColor, 6, spanListener);
        textView.setText(EmotionTextHelper.replaceEmotions(textView.getContext(), spannable));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setTag(message);
        textView.setOnLongClickListener(this);
    }

    public static class SentRichTextHolder extends SentMsgViewHolder {

        public TextView textView;

        SentRichTextHolder(View view, ChatMessage message) {
            super(view, message);
        }

        @Override
        void bindContentView(View view, ChatMessage message) {
            textView = (TextView) view.findViewById(R.id.chat_item_sent_richtext);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(((SentRichTextHolder) getHolder()).textView);
            longPressed = true;
            return true;
        }
        return false;
    }
}
