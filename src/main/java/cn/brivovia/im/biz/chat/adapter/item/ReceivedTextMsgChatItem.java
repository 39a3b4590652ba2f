/*
 * Renders a received plain text message. The raw content is wrapped in a spannable, URLs and then
 * digit runs are turned into coloured clickable spans, and emotion codes are replaced last. A
 * movement method lets the spans take taps. Both span listeners are built in the constructor
 * around this item. The public static helpers give code outside the class a way to call the
 * private superOnClick. The public longClicked flag is set when onLongClick hands a long tap to
 * the item listener.
 */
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
import unnamed.ReceivedTextClickListener;
import unnamed.ReceivedTextSpanListener;
import unnamed.TextLinkifier;

@ItemContentLayout(containerId = R.id.content_chat_msg_container, layoutId = R.layout.chat_item_received_msg_content_text)
public class ReceivedTextMsgChatItem extends ReceivedMsgChatItem implements View.OnLongClickListener {

    LinkSpan.LinkClickListener spanListener;
    LinkSpan.LinkClickListener linkListener;

    public boolean longClicked;

    /**
     * Routes to the base onClick, which forwards the view to the item listener.
     */
    public static void performSuperClick(ReceivedTextMsgChatItem item, View view) {
        item.superOnClick(view);
    }

    /**
     * Runs exactly the same path as performSuperClick.
     */
    public static void performSuperLinkClick(ReceivedTextMsgChatItem item, View view) {
        item.superOnClick(view);
    }

    @Override
    public ViewHolder createHolder(View contentView, ChatMessage message) {
        return new ReceivedTextViewHolder(contentView, message);
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        ReceivedTextViewHolder h = (ReceivedTextViewHolder) holder;

        bindUserInfo(h, message);

        // The content is treated as plain text; no HTML is parsed here.
        Spannable spannable = new SpannableString(message.getContent());
        TextView contentView = h.contentView;
        int linkColor = contentView.getContext().getResources().getColor(R.color.gim_textColor_Notice);
        // URLs are linkified before digit runs, and each pass returns the spannable the next one
        // works on.
        spannable = TextLinkifier.linkifyUrls(spannable, linkColor, linkListener);
        spannable = TextLinkifier.linkifyDigits(spannable, linkColor, 6, spanListener);

        contentView.setText(EmotionTextHelper.replaceEmotions(contentView.getContext(), spannable));
        // Needed so the clickable spans created above receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // Tagging the text view with its message lets a handler that receives only the view read
        // the message back.
        contentView.setTag(message);
        contentView.setOnLongClickListener(this);
    }

    public static class ReceivedTextViewHolder extends ReceivedMsgViewHolder {

        public TextView contentView;

        ReceivedTextViewHolder(View contentView, ChatMessage message) {
            super(contentView, message);
        }

        @Override
        void bindContentView(View view, ChatMessage message) {
            contentView = (TextView) view.findViewById(R.id.chat_item_default_msgContent);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The view to report comes from getHolder(), not the argument, so the listener gets the
        // current holder's content TextView.
        ReceivedTextViewHolder holder = (ReceivedTextViewHolder) getHolder();
        if (listener != null) {
            listener.onItemLongClick(holder.contentView);
            // Set only when a listener took the long tap; nothing in this class clears it.
            longClicked = true;
            return true;
        }
        return false;
    }

    public ReceivedTextMsgChatItem() {
        spanListener = new ReceivedTextClickListener(this);
        linkListener = new ReceivedTextSpanListener(this);
    }

    /**
     * Calls ReceivedMsgChatItem.onClick directly, which skips any override in a subclass of this
     * item.
     */
    private void superOnClick(View view) {
        super.onClick(view);
    }
}
