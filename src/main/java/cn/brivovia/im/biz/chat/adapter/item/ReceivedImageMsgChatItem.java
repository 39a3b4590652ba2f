/*
 * Renders a received image message. bindUserInfo fills in the sender, then the image is shown from
 * its thumbnail with the full URL as fallback. The image view holds both the URL and the message
 * as tags, and sends taps and long taps back to this item. Taps reach the inherited onClick, which
 * forwards them to the item listener; long taps go through onLongClick here.
 */
package cn.brivovia.im.biz.chat.adapter.item;

import android.view.View;
import android.widget.ImageView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.ImageJsonCodec;
import unnamed.ImageLoaderUtils;
import unnamed.ItemContentLayout;

@ItemContentLayout(containerId = R.id.content_chat_msg_container, layoutId = R.layout.chat_item_received_msg_content_image)
public class ReceivedImageMsgChatItem extends ReceivedMsgChatItem implements View.OnLongClickListener {

    @Override
    public ViewHolder createHolder(View contentView, ChatMessage message) {
        return new ReceivedImageViewHolder(contentView, message);
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        ReceivedImageViewHolder h = (ReceivedImageViewHolder) holder;
        bindUserInfo(h, message);
        ImageJsonCodec.ImageInfo imageInfo = (ImageJsonCodec.ImageInfo) message.getMessageContentInfo();
        if (imageInfo == null) {
            // Missing content becomes an empty URL with no thumbnail, so the tag and display calls
            // below still get a value.
            imageInfo = new ImageJsonCodec.ImageInfo("", null);
        }

        // The untagged slot holds the URL and the keyed slot below holds the message, so both can
        // be read back from the same view without overwriting each other.
        h.imageView.setTag(imageInfo.url);
        h.imageView.setOnClickListener(this);
        h.imageView.setTag(R.id.im_msgitem_tag_message, message);
        h.imageView.setOnLongClickListener(this);

        // The thumbnail is passed first and the full URL second.
        ImageLoaderUtils.displayWithFallback(h.imageView, imageInfo.thumb, imageInfo.url);
    }

    static class ReceivedImageViewHolder extends ReceivedMsgViewHolder {

        ImageView imageView;

        ReceivedImageViewHolder(View contentView, ChatMessage message) {
            super(contentView, message);
        }

        @Override
        void bindContentView(View view, ChatMessage message) {
            // The view passed in is the content container found by the base holder, so the id is
            // looked up only within this message's content.
            imageView = (ImageView) view.findViewById(R.id.imgChatImageContent_imageView);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long tap is consumed only when a listener is set. Otherwise false is returned and the
        // view handles the long tap itself.
        if (listener != null) {
            listener.onItemLongClick(view);
            return true;
        }
        return false;
    }

}
