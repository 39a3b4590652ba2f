/*
 * Wraps a MessageInfo for the chat screen and keeps a parsed JSONObject beside its content string
 * when MessageCodecs has a codec for the content type. The copy constructor and merge take fields
 * from another MessageInfo and then reparse its content. getMessageContentInfo and
 * updateMessageContentInfo convert between that JSON and a typed payload through the codec for
 * this message's own content type. The static factories build outgoing or draft messages stamped
 * with the current time, marked as owned, and given a state value.
 */
package cn.brivovia.im.biz.chat.pojo;

import cn.brivovia.imcore.entity.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonCodec;
import unnamed.MessageCodecs;

public class ChatMessage extends MessageInfo {

    public static final int FLAG_CUSTOM_STATE_AUDIO_HAD_PLAY = 0x01;

    /**
     * Parsed form of the content. Only setMessageJson changes it: the copy constructor, merge and
     * the payload methods call it, and it stays null until one of them stores a value.
     */
    private JSONObject mMsgJson;

    public ChatMessage() {

    }

    public ChatMessage(MessageInfo info) {
        setTargetId(info.getTargetId());
        setIndex(info.getIndex());
        setUid(info.getUid());
        setContent(info.getContent());
        setTimestamp(info.getTimestamp());
        setNickname(info.getNickname());
        setTitle(info.getTitle());
        setBizType(info.getBizType());
        setFlags(info.getFlags());
        setLogoUrl(info.getLogoUrl());
        setTag(info.getTag());
        setCustomFlags(info.getCustomFlags());
        setContentJsonIfNeed(info);
    }

    /**
     * Parses only when MessageCodecs has a codec for the source's content type. Malformed JSON is
     * printed and the previous JSON is left in place, so a failed parse during merge keeps the old
     * parsed value.
     */
    private void setContentJsonIfNeed(MessageInfo info) {
        if (MessageCodecs.hasCodec(info.getContentType())) {
            try {
                setMessageJson(new JSONObject(info.getContent()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes each field from info that differs. A null string field in info never overwrites the
     * current value, while numeric fields are taken whenever they differ. Content type and message
     * state are not copied. The JSON is reparsed at the end even when the content is unchanged.
     */
    public void merge(MessageInfo info) {
        if (getTargetId() != info.getTargetId()) {
            setTargetId(info.getTargetId());
        }
        if (getIndex() != info.getIndex()) {
            setIndex(info.getIndex());
        }
        if (getUid() != info.getUid()) {
            setUid(info.getUid());
        }
        if ((info.getContent() != null) && !info.getContent().equals(getContent())) {
            setContent(info.getContent());
        }
        if (getTimestamp() != info.getTimestamp()) {
            setTimestamp(info.getTimestamp());
        }

        if ((info.getNickname() != null) && !info.getNickname().equals(getNickname())) {
            setNickname(info.getNickname());
        }

        if ((info.getTitle() != null) && !info.getTitle().equals(getTitle())) {
            setTitle(info.getTitle());
        }

        if (info.getBizType() != getBizType()) {
            setBizType(info.getBizType());
        }

        if (info.getFlags() != getFlags()) {
            setFlags(info.getFlags());
        }

        if ((info.getLogoUrl() != null) && !info.getLogoUrl().equals(getLogoUrl())) {
            setLogoUrl(info.getLogoUrl());
        }

        if ((info.getTag() != null) && !info.getTag().equals(getTag())) {
            setTag(info.getTag());
        }

        if (info.getCustomFlags() != getCustomFlags()) {
            setCustomFlags(info.getCustomFlags());
        }

        setContentJsonIfNeed(info);

    }

    /**
     * makeBaseMessageInfo stores 256, so messages from makeSendMessage report true here until
     * their state changes.
     */
    public boolean isSending() {
        return getMessageState() == 256;
    }

    public boolean isSendFail() {
        return getMessageState() == 768;
    }

    public boolean isUnread() {
        return getMessageState() == 1024;
    }

    public void setMessageJson(JSONObject json) {
        mMsgJson = json;
    }

    public JSONObject getMessageJson() {
        return mMsgJson;
    }

    /**
     * Returns null when the content type has no codec or no JSON has been stored yet; otherwise it
     * decodes the stored JSON with the codec.
     */
    public JsonCodec.Payload getMessageContentInfo() {
        JsonCodec jsonCodec = MessageCodecs.getCodec(getContentType());
        if (jsonCodec != null && mMsgJson != null) {
            return (JsonCodec.Payload) jsonCodec.fromJson(mMsgJson);
        }
        return null;
    }

    /**
     * Encodes the payload and stores both the JSON and its string form as the content, so the two
     * stay in step. With no codec for the content type, the call changes nothing.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void updateMessageContentInfo(JsonCodec.Payload contentInfo) {
        JsonCodec jsonCodec = MessageCodecs.getCodec(getContentType());
        if (jsonCodec != null) {
            JSONObject json = jsonCodec.toJson(contentInfo);
            setMessageJson(json);
            setContent(json.toString());
        }
    }

    /**
     * Shared setup for outgoing messages: timestamp from the current clock, state 256 and owner
     * true. The content is left for the caller to set.
     */
    private static ChatMessage makeBaseMessageInfo(long uid, long targetId, int bizType, int contentType) {
        ChatMessage messageInfo = new ChatMessage();
        messageInfo.setUid(uid);
        messageInfo.setTargetId(targetId);
        messageInfo.setBizType(bizType);
        messageInfo.setContentType(contentType);
        messageInfo.setTimestamp(System.currentTimeMillis());
        messageInfo.setMessageState(256);
        messageInfo.setOwner(true);

        return messageInfo;
    }

    public static ChatMessage makeSendMessage(long uid, long targetId, String content, int bizType,
                                              int contentType) {
        ChatMessage messageInfo = makeBaseMessageInfo(uid, targetId, bizType, contentType);
        messageInfo.setContent(content);
        return messageInfo;
    }


    /**
     * With a codec, the payload is encoded and both the content string and the JSON are set.
     * Without one, only the payload's toString is stored and the JSON stays null, so
     * getMessageContentInfo later returns null.
     */
    public static ChatMessage makeSendMessage(long uid, long targetId, int bizType, int contentType,
                                              JsonCodec.Payload contentInfo) {
        ChatMessage messageInfo = makeBaseMessageInfo(uid, targetId, bizType, contentType);

        @SuppressWarnings("unchecked")
        JsonCodec<JsonCodec.Payload> jsonCodec = MessageCodecs.getCodec(contentType);
        if (jsonCodec == null) {
            messageInfo.setContent(contentInfo.toString());
        } else {
            JSONObject json = jsonCodec.toJson(contentInfo);
            messageInfo.setContent(json.toString());
            messageInfo.setMessageJson(json);
        }
        
        return messageInfo;
    }

    /**
     * Built like makeBaseMessageInfo but with state 1792 instead of 256, so none of the three
     * state checks above match a draft.
     */
    public static ChatMessage makeDraftMessage(long uid, long targetId, String content, int bizType,
                                               int contentType) {
        ChatMessage messageInfo = new ChatMessage();
        messageInfo.setUid(uid);
        messageInfo.setTargetId(targetId);
        messageInfo.setBizType(bizType);
        messageInfo.setContentType(contentType);
        messageInfo.setTimestamp(System.currentTimeMillis());
        messageInfo.setOwner(true);
        messageInfo.setMessageState(1792);
        messageInfo.setContent(content);
        return messageInfo;
    }

}
