/*
 * Parcelable creator for BaseUserInfo. createFromParcel and newArray forward to public helpers,
 * which either build the object through its (Parcel, null) constructor or allocate an array of
 * nulls of the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;

public final class BaseUserInfoCreator implements
		Parcelable.Creator<BaseUserInfo> {

	@Override
	public BaseUserInfo createFromParcel(Parcel source) {
		return createBaseUserInfo(source);
	}

	@Override
	public BaseUserInfo[] newArray(int size) {
		return newBaseUserInfoArray(size);
	}

	public BaseUserInfo createBaseUserInfo(Parcel source) {
		return new BaseUserInfo(source, null);
	}

	public BaseUserInfo[] newBaseUserInfoArray(int size) {
		return new BaseUserInfo[size];
	}
}
