package cn.brivovia.im.biz.chat.adapter.item;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;

import unnamed.BaseChatItem;
import unnamed.ItemLayout;

/**
 * The time shown above a message that comes more than three minutes after the previous one.
 */
@ItemLayout(layoutId = R.layout.chat_item_timestamp)
public class TimestampChatItem extends BaseChatItem {

    @Override
    public ViewHolder createHolder(View view, ChatMessage message) {
        TimestampHolder holder = new TimestampHolder();
        holder.timeView = (TextView) view.findViewById(R.id.chat_item_timestamp_text);
        return holder;
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        TextView timeView = ((TimestampHolder) holder).timeView;
        timeView.setText(DateUtils.formatDateTime(timeView.getContext(), message.getTimestamp(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE));
    }

    static class TimestampHolder extends ViewHolder {
        TextView timeView;
    }
}
