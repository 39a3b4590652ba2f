/*
 * Renders a received voice message. An unread dot is shown unless the message carries the played
 * flag. The bubble width is set from the clip length and the length is shown as text. The play
 * button, URL, length and message index are passed to the shared voice playback controller. Both
 * the play button and the bubble container send taps to this item. A tap on the container is
 * passed on as a tap on the play button, which carries the message tag, and a long tap on the
 * container is reported the same way.
 */
package cn.brivovia.im.biz.chat.adapter.item;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.im.biz.common.voice.ui.VoicePlayButton;

import unnamed.GridWidthHelper;
import unnamed.ItemContentLayout;
import unnamed.VoiceJsonCodec;
import unnamed.VoicePlayController;

@ItemContentLayout(containerId = R.id.content_chat_msg_container, layoutId = R.layout.chat_item_received_msg_content_voice)
public class ReceivedVoiceMsgChatItem extends ReceivedMsgChatItem implements View.OnLongClickListener {

    @Override
    public ViewHolder createHolder(View contentView, ChatMessage message) {
        return new ReceivedVoiceViewHolder(contentView, message);
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        ReceivedVoiceViewHolder h = (ReceivedVoiceViewHolder) holder;
        bindUserInfo(h, message);
        // The voice message was already listened to.
        if (message.hasCustomFlag(ChatMessage.FLAG_CUSTOM_STATE_AUDIO_HAD_PLAY)) {
            // The played flag is stored on the message, so the dot stays hidden on every later
            // bind once it is set.
            h.unreadView.setVisibility(View.GONE);
        } else {
            h.unreadView.setVisibility(View.VISIBLE);
        }

        VoiceJsonCodec.VoiceInfo voiceInfo = (VoiceJsonCodec.VoiceInfo) message.getMessageContentInfo();
        if (voiceInfo == null) {
            // Missing content becomes an empty URL with length 0, so width, text and playback all
            // get defined values.
            voiceInfo = new VoiceJsonCodec.VoiceInfo("", 0);
        }

        GridWidthHelper.setGridWidth(h.voiceContainer, voiceInfo.length);
        // The duration text is the length followed by an apostrophe, e.g. length 12 shows 12'.
        h.durationView.setText(voiceInfo.length + "\'");

        // The controller is fetched through the button's context on each bind and receives the
        // message index along with the clip data.
        VoicePlayController.getInstance(h.playButton.getContext()).playVoice(h.playButton, voiceInfo.url, voiceInfo.length, message.getIndex());

        // Only the play button carries the message tag, which is why container taps are redirected
        // to it below.
        h.playButton.setTag(message);
        h.playButton.setOnClickListener(this);

        h.voiceContainer.setOnClickListener(this);
        h.voiceContainer.setOnLongClickListener(this);
    }

    static class ReceivedVoiceViewHolder extends ReceivedMsgViewHolder {

        View unreadView;

        TextView durationView;

        VoicePlayButton playButton;

        View voiceContainer;

        ReceivedVoiceViewHolder(View contentView, ChatMessage message) {
            super(contentView, message);
        }

        @Override
        void bindContentView(View contentView, ChatMessage message) {
            // The play button is looked up inside the container, which lets onClick and
            // onLongClick find it again from the container view.
            voiceContainer = contentView.findViewById(R.id.chat_item_voice_msgContent);
            playButton = (VoicePlayButton) voiceContainer.findViewById(R.id.imgPlayVoice);
            durationView = (TextView) contentView.findViewById(R.id.tvVoiceLength);
            unreadView = contentView.findViewById(R.id.imgVoiceUnread);
        }
    }

    @Override
    public void onClick(View view) {
        // A container tap is passed on as the play button so the listener receives the view that
        // carries the message tag. All other views, such as the avatar and the button itself, pass
        // through unchanged.
        if (view.getId() == R.id.chat_item_voice_msgContent) {
            VoicePlayButton playButton = (VoicePlayButton) view.findViewById(R.id.imgPlayVoice);
            super.onClick(playButton);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only the container handles long taps here. Every other view returns false and is not
        // consumed.
        if (view.getId() == R.id.chat_item_voice_msgContent) {
            VoicePlayButton playButton = (VoicePlayButton) view.findViewById(R.id.imgPlayVoice);
            if (listener != null) {
                listener.onItemLongClick(playButton);
            }
            // A container long tap is always consumed, even when no listener is set.
            return true;
        }
        return false;
    }
}
