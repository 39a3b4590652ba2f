package cn.brivovia.im.biz.chat.adapter.item;

import android.view.View;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.BaseChatItem;
import unnamed.ItemLayout;

/**
 * The line above the first unread message of a conversation.
 */
@ItemLayout(layoutId = R.layout.chat_item_unread_divider)
public class UnReadDividerChatItem extends BaseChatItem {

    @Override
    public ViewHolder createHolder(View view, ChatMessage message) {
        return new ViewHolder();
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
    }
}
