package cn.brivovia.imcore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MessageInfoCreator;

/**
 * Parcelable record of one chat message. Bits 0-7 of the flags hold the content type, bits 8-11
 * the message state and bit 12 the owner mark, as the message tables store them.
 */
public class MessageInfo implements Parcelable, Cloneable {

	/** 目标ID */
	private long mTargetId;

	/** 业务类型 */
	private int mBizType;

	/** 消息索引 */
	private int mIndex = -1;

	/** 消息发送端ID */
	private long mUid;

	/** 发送端ID类型 */
	private int mUidType;

	/** 消息内容 */
	private String mContent;

	/** 时间戳 */
	private long mTimestamp;

	/** 发送端昵称 */
	private String mNickname;

	/** 消息标题 */
	private String mTitle;

	/** 发送端头像 */
	private String mLogoUrl;

	/** owner | state | content_type */
	private long mFlags;

	/** 自定义标记 */
	private int mCustomFlags;

	/** 额外数据 */
	private Object mTag;

	public MessageInfo() {
	}

	public long getTargetId() {
		return mTargetId;
	}

	public void setTargetId(long targetId) {
		this.mTargetId = targetId;
	}

	public int getBizType() {
		return mBizType;
	}

	public void setBizType(int bizType) {
		this.mBizType = bizType;
	}

	public int getIndex() {
		return mIndex;
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}

	public long getUid() {
		return mUid;
	}

	public void setUid(long uid) {
		this.mUid = uid;
	}

	public int getUidType() {
		return mUidType;
	}

	public void setUidType(int uidType) {
		this.mUidType = uidType;
	}

	/** The wire's msg_type is the biz type (1 group, 2 single, 3 official). */
	public int getMessageType() {
		return mBizType;
	}

	public void setMessageType(int messageType) {
		this.mBizType = messageType;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long timestamp) {
		this.mTimestamp = timestamp;
	}

	public String getNickname() {
		return mNickname;
	}

	public void setNickname(String nickname) {
		this.mNickname = nickname;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getLogoUrl() {
		return mLogoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.mLogoUrl = logoUrl;
	}

	public long getFlags() {
		return mFlags;
	}

	public void setFlags(long flags) {
		this.mFlags = flags;
	}

	public int getContentType() {
		return (int) (mFlags & 0xFF);
	}

	public void setContentType(int contentType) {
		mFlags = (mFlags & ~0xFFL) | (contentType & 0xFF);
	}

	/** Returns the state still shifted, e.g. 0x0400 for unread. */
	public int getMessageState() {
		return (int) (mFlags & 0xF00);
	}

	public void setMessageState(int msgState) {
		mFlags = (mFlags & ~0xF00L) | (msgState & 0xF00);
	}

	public boolean isOwner() {
		return (mFlags & 0x1000) > 0;
	}

	public void setOwner(boolean owner) {
		if (owner) {
			mFlags |= 0x1000;
		} else {
			mFlags &= ~0x1000L;
		}
	}

	public int getCustomFlags() {
		return mCustomFlags;
	}

	public void setCustomFlags(int customFlags) {
		this.mCustomFlags = customFlags;
	}

	public boolean hasCustomFlag(int flag) {
		return (mCustomFlags & flag) > 0;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}

	@Override
	public String toString() {
		return "MessageInfo{" + "mTargetId=" + mTargetId + ", mBizType=" + mBizType + ", mIndex=" + mIndex + '}';
	}

	// Parcelable Interface
	public MessageInfo(Parcel source, MessageInfoCreator creator) {
		this(source);
	}

	/** The read order must mirror writeToParcel. mTag is not parceled. */
	private MessageInfo(Parcel source) {
		mTargetId = source.readLong();
		mBizType = source.readInt();
		mIndex = source.readInt();
		mUid = source.readLong();
		mUidType = source.readInt();
		mContent = source.readString();
		mTimestamp = source.readLong();
		mNickname = source.readString();
		mTitle = source.readString();
		mLogoUrl = source.readString();
		mFlags = source.readLong();
		mCustomFlags = source.readInt();
	}

	public static final Parcelable.Creator<MessageInfo> CREATOR = new MessageInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mTargetId);
		dest.writeInt(mBizType);
		dest.writeInt(mIndex);
		dest.writeLong(mUid);
		dest.writeInt(mUidType);
		dest.writeString(mContent);
		dest.writeLong(mTimestamp);
		dest.writeString(mNickname);
		dest.writeString(mTitle);
		dest.writeString(mLogoUrl);
		dest.writeLong(mFlags);
		dest.writeInt(mCustomFlags);
	}
}
