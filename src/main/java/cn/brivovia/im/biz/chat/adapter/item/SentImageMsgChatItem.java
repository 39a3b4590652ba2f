package cn.brivovia.im.biz.chat.adapter.item;

import android.view.View;
import android.widget.ImageView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.ImageJsonCodec;
import unnamed.ImageLoaderUtils;
import unnamed.ItemContentLayout;

@ItemContentLayout(containerId = R.id.content_chat_msg_container, layoutId = R.layout.chat_item_sent_msg_content_image)
public class SentImageMsgChatItem extends SentMsgChatItem implements View.OnLongClickListener {

    @Override
    public ViewHolder createHolder(View view, ChatMessage message) {
        return new SentImageHolder(view, message);
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        SentImageHolder imageHolder = (SentImageHolder) holder;
        bindSendState(imageHolder, message);
        ImageJsonCodec.ImageInfo imageInfo = (ImageJsonCodec.ImageInfo) message.getMessageContentInfo();
        if (imageInfo == null) {
            imageInfo = new ImageJsonCodec.ImageInfo("", null);
        }
        // Plain tag: the url to open; keyed tag: the message for the long-press menu.
        imageHolder.imageView.setTag(imageInfo.url);
        imageHolder.imageView.setTag(R.id.im_msgitem_tag_message, message);
        imageHolder.imageView.setOnClickListener(this);
        imageHolder.imageView.setOnLongClickListener(this);
        // A picture still being sent is shown from the local file.
        ImageLoaderUtils.displayWithFallback(imageHolder.imageView, imageInfo.thumb, ImageLoaderUtils.toFileUriIfLocal(imageInfo.url));
    }

    static class SentImageHolder extends SentMsgViewHolder {

        ImageView imageView;

        SentImageHolder(View view, ChatMessage message) {
            super(view, message);
        }

        @Override
        void bindContentView(View view, ChatMessage message) {
            imageView = (ImageView) view.findViewById(R.id.chat_item_sent_image);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(view);
            return true;
        }
        return false;
    }
}
