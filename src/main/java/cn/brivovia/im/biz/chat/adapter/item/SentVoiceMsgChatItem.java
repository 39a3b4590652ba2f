package cn.brivovia.im.biz.chat.adapter.item;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.im.biz.common.voice.ui.VoicePlayButton;

import unnamed.GridWidthHelper;
import unnamed.ItemContentLayout;
import unnamed.VoiceJsonCodec;
import unnamed.VoicePlayController;

@ItemContentLayout(containerId = R.id.content_chat_msg_container, layoutId = R.layout.chat_item_sent_msg_content_voice)
public class SentVoiceMsgChatItem extends SentMsgChatItem implements View.OnLongClickListener {

    @Override
    public ViewHolder createHolder(View view, ChatMessage message) {
        return new SentVoiceHolder(view, message);
    }

    @Override
    public void bindHolder(ViewHolder holder, ChatMessage message) {
        SentVoiceHolder voiceHolder = (SentVoiceHolder) holder;
        bindSendState(voiceHolder, message);
        VoiceJsonCodec.VoiceInfo voiceInfo = (VoiceJsonCodec.VoiceInfo) message.getMessageContentInfo();
        if (voiceInfo == null) {
            voiceInfo = new VoiceJsonCodec.VoiceInfo("", 0);
        }
        GridWidthHelper.setGridWidth(voiceHolder.voiceContainer, voiceInfo.length);
        voiceHolder.durationView.setText(voiceInfo.length + "\'");
        VoicePlayController.getInstance(voiceHolder.playButton.getContext()).playVoice(voiceHolder.playButton, voiceInfo.url, voiceInfo.length, message.getIndex());
        voiceHolder.playButton.setTag(message);
        voiceHolder.playButton.setOnClickListener(this);
        voiceHolder.voiceContainer.setOnClickListener(this);
        voiceHolder.voiceContainer.setOnLongClickListener(this);
    }

    static class SentVoiceHolder extends SentMsgViewHolder {

        TextView durationView;
        VoicePlayButton playButton;
        View voiceContainer;

        SentVoiceHolder(View view, ChatMessage message) {
            super(view, message);
        }

        @Override
        void bindContentView(View contentView, ChatMessage message) {
            voiceContainer = contentView.findViewById(R.id.chat_item_voice_msgContent);
            playButton = (VoicePlayButton) voiceContainer.findViewById(R.id.imgPlayVoice);
            durationView = (TextView) contentView.findViewById(R.id.tvVoiceLength);
        }
    }

    @Override
    public void onClick(View view) {
        // A click on the container plays through its button, which carries the message.
        if (view.getId() == R.id.chat_item_voice_msgContent) {
            super.onClick(view.findViewById(R.id.imgPlayVoice));
        } else {
            super.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (listener != null) {
            listener.onItemLongClick(view.findViewById(R.id.imgPlayVoice));
        }
        return true;
    }
}
