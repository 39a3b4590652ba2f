/*
 * Parcelable creator for FriendInfo. The interface methods forward to public helpers, which either
 * construct the object through its (Parcel, null) constructor or allocate a null-filled array of
 * the given size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.im.biz.friend.model.pojo.FriendInfo;

public final class FriendInfoCreator implements
		Parcelable.Creator<FriendInfo> {

	@Override
	public FriendInfo createFromParcel(Parcel source) {
		return createFriendInfo(source);
	}

	@Override
	public FriendInfo[] newArray(int size) {
		return newFriendInfoArray(size);
	}

	public FriendInfo createFriendInfo(Parcel source) {
		return new FriendInfo(source, null);
	}

	public FriendInfo[] newFriendInfoArray(int size) {
		return new FriendInfo[size];
	}

}
