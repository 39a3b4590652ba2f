/*
 * Describes one conversation: its target and business type, plus the latest message's sender,
 * title and text. It also holds packed type and state bits, an unread count, an icon and a flag
 * word. Flag changes are tracked as pending additions and removals until clearPendingFlags resets
 * them. Equality and hashing use only the target ID and business type. Parcel transport carries a
 * subset of the fields, so message index, pending flags, tag and force-update are at their
 * defaults on the receiving side.
 */
package cn.brivovia.imcore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ConversationInfoCreator;

public class ConversationInfo implements Parcelable, Cloneable {

	/** 目标ID */
	private long mTargetId;

	/** 业务类型 */
	private int mBizType;

	/** 时间戳 */
	private long mTimestamp;

	/** 消息索引 */
	private int mMessageIndex = -1;

	/** 消息发送端ID */
	private long mMessageUid = 0;

	/** 消息发送端昵称 */
	private String mMessageNickname;

	/** 消息标题 */
	private String mMessageTitle;

	/** 消息内容 */
	private String mMessageContent;

	/** sub_type | status */
	private long mMessageFlag = 0;

	/** 未读数 */
	private int mUnreadCount = 0;

	/** 会话类型ICON */
	private String mIconUrl;

	/** 额外标志 */
	private int mFlags;

	/** 将会被添加的标记 */
	private int mPendingAddFlags;

	/** 将会被去除的标记 */
	private int mPendingRemoveFlags;

	/** 额外数据 */
	private Object mTag;

	/** 是否刷新 */
	private boolean mForceUpdate;

	public ConversationInfo() {
	}

	public ConversationInfo(final ConversationInfo conv) {
		// A null source yields a default instance. Message index, pending flags and force-update
		// are not copied, so the copy has index -1, no pending flags and force-update false.
		if (conv != null) {
			this.mFlags = conv.mFlags;
			this.mMessageContent = conv.mMessageContent;
			this.mMessageFlag = conv.mMessageFlag;
			this.mMessageNickname = conv.mMessageNickname;
			this.mMessageTitle = conv.mMessageTitle;
			this.mMessageUid = conv.mMessageUid;
			this.mTag = conv.mTag;
			this.mTargetId = conv.mTargetId;
			this.mTimestamp = conv.mTimestamp;
			this.mBizType = conv.mBizType;
			this.mUnreadCount = conv.mUnreadCount;
			this.mIconUrl = conv.mIconUrl;
		}
	}

	public long getTargetId() {
		return mTargetId;
	}

	public void setTargetId(long mTargetId) {
		this.mTargetId = mTargetId;
	}

	public int getBizType() {
		return mBizType;
	}

	public void setBizType(int mBizType) {
		this.mBizType = mBizType;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long timestamp) {
		this.mTimestamp = timestamp;
	}

	public int getMessageIndex() {
		return mMessageIndex;
	}

	public void setMessageIndex(int mMessageIndex) {
		this.mMessageIndex = mMessageIndex;
	}

	public long getMessageUid() {
		return mMessageUid;
	}

	public void setMessageUid(long mMessageSender) {
		this.mMessageUid = mMessageSender;
	}

	public String getMessageNickname() {
		return mMessageNickname;
	}

	public void setMessageNickname(String mMessageSendNickname) {
		this.mMessageNickname = mMessageSendNickname;
	}

	public String getMessageTitle() {
		return mMessageTitle;
	}

	public void setMessageTitle(String mMessageTitle) {
		this.mMessageTitle = mMessageTitle;
	}

	public String getMessageContent() {
		return mMessageContent;
	}

	public void setMessageContent(String mMessageContent) {
		this.mMessageContent = mMessageContent;
	}

	public long getMessageFlag() {
		return this.mMessageFlag;
	}

	public void setMessageFlag(long mMessageFlag) {
		this.mMessageFlag = mMessageFlag;
	}

	public boolean hasMessageFlag(int flag) {
		// The int flag is widened to long and any overlapping bit counts, so a multi-bit flag
		// matches if just one of its bits is set.
		return (mMessageFlag & flag) > 0;
	}

	public void setMessageState(int msgState) {
		// The int mask 0xFFFFF0FF is negative and sign-extends to a long that clears only bits 8
		// to 11, keeping the upper 32 bits. msgState is ORed in unmasked, so it must already sit
		// in those bits: flag 0x305 with state 0x200 becomes 0x205.
		mMessageFlag &= 0xFFFFF0FF;
		mMessageFlag |= msgState;
	}

	public int getMessageState() {
		// The state comes back still shifted, e.g. 0x200 rather than 2, so compare it with values
		// in that same bit position.
		return (int) (mMessageFlag & 0x0000000000000F00);
	}

	public int getMessageContentType() {
		// The low byte holds the content type.
		return (int) (mMessageFlag & 0x00000000000000FF);
	}

	public int getUnreadCount() {
		return mUnreadCount;
	}

	public void setUnreadCount(int mMsgNum) {
		this.mUnreadCount = mMsgNum;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String url) {
		mIconUrl = url;
	}

	public int getFlags() {
		return mFlags;
	}

	public void setFlags(int mFlag) {
		this.mFlags = mFlag;
	}

	public void addFlag(int mFlag) {
		// The flag takes effect in mFlags at once and is also recorded as pending. Adding and then
		// removing the same flag leaves it in both pending sets.
		mFlags |= mFlag;
		mPendingAddFlags |= mFlag;
	}

	public void removeFlag(int mFlag) {
		mFlags &= ~mFlag;
		mPendingRemoveFlags |= mFlag;
	}

	public boolean hasFlag(int mFlag) {
		return (mFlags & mFlag) > 0;
	}

	public int getPendingAddFlags() {
		return mPendingAddFlags;
	}

	public int getPendingRemoveFlags() {
		return mPendingRemoveFlags;
	}

	public void clearPendingFlags() {
		// Resets both pending sets without touching mFlags.
		mPendingAddFlags = 0;
		mPendingRemoveFlags = 0;
	}

	public boolean isForceUpdate() {
		return mForceUpdate;
	}

	public void setForceUpdate(boolean mForceUpdate) {
		this.mForceUpdate = mForceUpdate;
	}

	public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		this.mTag = tag;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ConversationInfo that = (ConversationInfo) o;

		if (mTargetId != that.mTargetId)
			return false;
		if (mBizType != that.mBizType)
			return false;

		return true;
	}

	public int hashCode() {
		// For business type 2 and target ID 100 this gives 2*31 + 100 = 162; the target ID is
		// first folded to 32 bits by XOR of its halves.
		return mBizType * 31 + (int) (mTargetId ^ (mTargetId >>> 32));
	}

	@Override
	public String toString() {
		return "ConversationInfo{" + "mTargetId=" + mTargetId + ", mBizType=" + mBizType + '}';
	}

	@Override
	protected Object clone() {
		// Uses the copy constructor, so the clone loses the same fields the copy constructor
		// skips.
		return new ConversationInfo(this);
	}

	// Parcelable Interface
	public ConversationInfo(Parcel source, ConversationInfoCreator creator) {
		this(source);
	}

	private ConversationInfo(Parcel source) {
		// Reads must follow writeToParcel's order exactly. Message index stays -1 because it is
		// never written.
		mTargetId = source.readLong();
		mBizType = source.readInt();
		mTimestamp = source.readLong();
		mMessageUid = source.readLong();
		mMessageNickname = source.readString();
		mMessageTitle = source.readString();
		mMessageContent = source.readString();
		mMessageFlag = source.readLong();
		mUnreadCount = source.readInt();
		mFlags = source.readInt();
		mIconUrl = source.readString();
	}

	public static final Parcelable.Creator<ConversationInfo> CREATOR = new ConversationInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mTargetId);
		dest.writeInt(mBizType);
		dest.writeLong(mTimestamp);
		dest.writeLong(mMessageUid);
		dest.writeString(mMessageNickname);
		dest.writeString(mMessageTitle);
		dest.writeString(mMessageContent);
		dest.writeLong(mMessageFlag);
		dest.writeInt(mUnreadCount);
		dest.writeInt(mFlags);
		dest.writeString(mIconUrl);
	}
}
