/*
 * Renders a system notification in the chat list. The text shown depends on whether the
 * notification concerns the current user. The decoded OwnerInfo carries two texts, toOwner and
 * toOther. Its ownerId is compared with the signed-in user's id to choose between them, and that
 * same choice sets whether the tip bar is shown. Both texts go through the same HTML-to-spannable
 * conversion with the notice link colour and this item's link listener.
 */
package cn.brivovia.im.biz.chat.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.BaseChatItem;
import unnamed.HtmlLinkUtils;
import unnamed.ItemLayout;
import unnamed.LinkSpan;
import unnamed.NotificationLinkListener;
import unnamed.OwnerJsonCodec;

@ItemLayout(layoutId = R.layout.chat_item_notification_default)
public class NotificationChatItem extends BaseChatItem {

    LinkSpan.LinkClickListener linkListener;

    @Override
    public ViewHolder createHolder(View contentView, ChatMessage message) {
        return new NotificationViewHolder(contentView);
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        NotificationViewHolder h = (NotificationViewHolder) holder;
        // The cast expects the message's decoded content to be an OwnerInfo; any other type throws
        // ClassCastException here.
        OwnerJsonCodec.OwnerInfo ownerInfo = (OwnerJsonCodec.OwnerInfo) message.getMessageContentInfo();
        if (ownerInfo == null) {
            // Missing content is replaced by a fresh OwnerInfo so that the field reads below have
            // an object to work on.
            ownerInfo = new OwnerJsonCodec.OwnerInfo();
        }

        int linkColor = h.contentView.getContext().getResources().getColor(R.color.gim_textColor_Notice);

        //是否是和我有关的消息，是，显示 toOwner 内容，否，显示另外一个内容tipView
        if (ownerInfo.ownerId == getCurrentUserId()) {
            // For the current user, an empty toOwner only hides the tip bar and does not set the
            // content text.
            if (TextUtils.isEmpty(ownerInfo.toOwner)) {
                h.tipView.setVisibility(View.GONE);
            } else {
                h.contentView.setText(HtmlLinkUtils.htmlToSpannable(ownerInfo.toOwner, linkColor, linkListener));
                h.tipView.setVisibility(View.VISIBLE);
            }
        } else {
            // Any owner other than the current user gets the toOther text, and the tip bar is
            // always shown.
            h.contentView.setText(HtmlLinkUtils.htmlToSpannable(ownerInfo.toOther, linkColor, linkListener));
            h.tipView.setVisibility(View.VISIBLE);
        }
    }

    public class NotificationViewHolder extends ViewHolder {

        public TextView contentView;

        View tipView;

        NotificationViewHolder(View contentView) {
            // The tip bar and the text come from the same inflated item view, by their own ids.
            this.tipView = contentView.findViewById(R.id.div_of_owner_bar);
            this.contentView = (TextView) contentView.findViewById(R.id.notification_content);
        }
    }

    public NotificationChatItem() {
        linkListener = new NotificationLinkListener(this);
    }


    /**
     * Fetched from the application's user info on every bind, so a change of signed-in user shows
     * on the next bind.
     */
    private long getCurrentUserId() {
        return BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
    }

}
