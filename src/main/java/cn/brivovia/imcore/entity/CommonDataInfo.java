/*
 * Holds one JSON payload tied to a target ID, together with its type, timestamp and server ID, and
 * carries it across Parcel boundaries. Equality and hashing use only the target ID, type, server
 * ID and target ID type. Two instances whose data or timestamps differ therefore compare equal.
 */
package cn.brivovia.imcore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonDataInfoCreator;

public class CommonDataInfo implements Parcelable, Cloneable {

	/**
	 * Default type, so a newly built instance has a non-null type for equals and hashCode.
	 */
	public static final String TYPE_UNKNOWN = "unknown";

	/** 对端ID,与DATA数据一一关联 */
	private long mTargetId;

	/** JSON数据 */
	private JSONObject mData;

	/** 类型 */
	private String mType = TYPE_UNKNOWN;

	/** 时间戳 */
	private long mTimestamp;

	/** 服务端ID */
	private int mServerId;

	/** 对端ID类型 */
	private int mTargetIdType;

	public CommonDataInfo() {}

	public long getTargetId() {
		return mTargetId;
	}

	public void setTargetId(long mTargetId) {
		this.mTargetId = mTargetId;
	}

	public JSONObject getData() {
		return mData;
	}

	public void setData(JSONObject data) {
		this.mData = data;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(long mTimeStamp) {
		this.mTimestamp = mTimeStamp;
	}

	public int getServerId() {
		return mServerId;
	}

	public void setServerId(int serverId) {
		this.mServerId = serverId;
	}

	public int getTargetIdType() {
		return mTargetIdType;
	}

	public void setTargetIdType(int targetIdType) {
		this.mTargetIdType = targetIdType;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		CommonDataInfo that = (CommonDataInfo) o;

		if (mServerId != that.mServerId)
			return false;
		if (mTargetId != that.mTargetId)
			return false;
		if (mTargetIdType != that.mTargetIdType)
			return false;
		if (!mType.equals(that.mType))
			return false;

		return true;
	}

	public int hashCode() {
		// Folds the 64-bit target ID into an int by XOR of its high and low halves; for ID 5 this
		// gives 5.
		int result = (int) (mTargetId ^ (mTargetId >>> 32));
		result = 31 * result + mType.hashCode();
		result = 31 * result + mServerId;
		result = 31 * result + mTargetIdType;
		return result;
	}

	@Override
	public String toString() {
		return "CommonDataInfo{" + "type=" + mType + ", timestamp=" + mTimestamp + ", serverId=" + mServerId
				+ '}';
	}

	// Parcelable Interface

	public CommonDataInfo(Parcel source, CommonDataInfoCreator creator) {
		// Delegates to the private Parcel constructor, so the creator class can build instances
		// without access to it.
		this(source);
	}

	private CommonDataInfo(Parcel source) {
		mTargetId = source.readLong();
		String decodeJson = source.readString();
		// A null or empty string leaves mData null, which matches the empty string that
		// writeToParcel writes for null data. Malformed JSON also leaves mData null.
		if (decodeJson != null && decodeJson.length() > 0) {
			try {
				mData = new JSONObject(decodeJson);
			} catch (JSONException e1) {

			}
		}
		// Reads must follow the exact order and types used by writeToParcel.
		mType = source.readString();
		mTimestamp = source.readLong();
		mServerId = source.readInt();
		mTargetIdType = source.readInt();
	}

	public static final Parcelable.Creator<CommonDataInfo> CREATOR = new CommonDataInfoCreator();;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mTargetId);
		dest.writeString(mData != null ? mData.toString() : "");
		dest.writeString(mType);
		dest.writeLong(mTimestamp);
		dest.writeInt(mServerId);
		dest.writeInt(mTargetIdType);
	}
}
