/*
 * Renders a received message whose content is HTML. bindHolder converts the HTML to a spannable
 * with coloured links, then linkifies digit runs on top of it, then replaces emotion codes, and
 * sets a movement method so the spans respond to touch. Two listeners are created in the
 * constructor, both holding this item: one for HTML links and one for digit spans. The public
 * static helpers let code outside the class call the private superOnClick and read or set the
 * private longClickHandled flag. onLongClick sets that flag whenever it hands a long tap to the
 * item listener.
 */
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
import unnamed.ReceivedRichTextClickListener;
import unnamed.ReceivedRichTextTagListener;
import unnamed.TextLinkifier;

@ItemContentLayout(containerId = R.id.content_chat_msg_container, layoutId = R.layout.chat_item_received_msg_content_richtext)
public class ReceivedRichTextChatItem extends ReceivedMsgChatItem implements View.OnLongClickListener {

    LinkSpan.LinkClickListener linkListener;

    LinkSpan.LinkClickListener spanListener;

    /**
     * Lets code outside the class reach the base onClick, which forwards the view to the item
     * listener.
     */
    public static void performSuperClick(ReceivedRichTextChatItem item, View view) {
        item.superOnClick(view);
    }

    /**
     * Reports whether onLongClick has handed a long tap to the listener since the flag was last
     * cleared.
     */
    public static boolean isLongClickHandled(ReceivedRichTextChatItem item) {
        return item.longClickHandled;
    }

    /**
     * Stores the flag and returns the same value it stored.
     */
    public static boolean setLongClickHandled(ReceivedRichTextChatItem item, boolean handled) {
        item.longClickHandled = handled;
        return handled;
    }

    @Override
    public ViewHolder createHolder(View contentView, ChatMessage message) {
        return new ReceivedRichTextViewHolder(contentView, message);
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        ReceivedRichTextViewHolder h = (ReceivedRichTextViewHolder) holder;

        bindUserInfo(h, message);

        TextView contentView = h.contentView;
        int linkColor = contentView.getContext().getResources().getColor(R.color.gim_textColor_Notice);
        // HTML links are built first so the digit pass below works on the already linked
        // spannable.
        Spannable spannable = HtmlLinkUtils.htmlToSpannable(message.getContent(), linkColor, linkListener);
        spannable = TextLinkifier.linkifyDigits(spannable, linkColor, 6, spanListener);

        // Emotion codes are replaced last, after all link spans exist.
        contentView.setText(EmotionTextHelper.replaceEmotions(contentView.getContext(), spannable));
        // Without LinkMovementMethod the TextView does not send taps to clickable spans, and the
        // links would not respond.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // Tagging the text view with its message lets a handler that receives only the view read
        // the message back.
        contentView.setTag(message);
        contentView.setOnLongClickListener(this);
    }

    public class ReceivedRichTextViewHolder extends ReceivedMsgViewHolder {

        public TextView contentView;

        ReceivedRichTextViewHolder(View contentView, ChatMessage message) {
            super(contentView, message);
        }

        @Override
        void bindContentView(View view, ChatMessage message) {
            contentView = (TextView) view.findViewById(R.id.chat_item_richText_msgContent);
        }
    }

    private boolean longClickHandled;

    @Override
    public boolean onLongClick(View view) {
        // The view to report comes from getHolder() rather than the view argument, so the listener
        // always receives the content TextView of the item's current holder.
        ReceivedRichTextViewHolder holder = (ReceivedRichTextViewHolder) getHolder();
        if (listener != null) {
            listener.onItemLongClick(holder.contentView);
            // The flag is set only when a listener took the long tap.
            longClickHandled = true;
            return true;
        }
        return false;
    }

    public ReceivedRichTextChatItem() {
        linkListener = new ReceivedRichTextClickListener(this);
        spanListener = new ReceivedRichTextTagListener(this);
    }

    /**
     * Calls ReceivedMsgChatItem.onClick, which skips any override in a subclass of this item.
     */
    private void superOnClick(View view) {
        super.onClick(view);
    }
}
