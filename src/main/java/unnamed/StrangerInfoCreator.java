/*
 * Parcelable creator for StrangerInfo. The interface methods forward to public helpers, which
 * either build the object through its (Parcel, null) constructor or allocate an array of nulls of
 * the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.im.biz.friend.model.pojo.StrangerInfo;

public final class StrangerInfoCreator implements
		Parcelable.Creator<StrangerInfo> {

	@Override
	public StrangerInfo createFromParcel(Parcel source) {
		return createStrangerInfo(source);
	}

	@Override
	public StrangerInfo[] newArray(int size) {
		return newStrangerInfoArray(size);
	}

	public StrangerInfo createStrangerInfo(Parcel source) {
		return new StrangerInfo(source, null);
	}

	public StrangerInfo[] newStrangerInfoArray(int size) {
		return new StrangerInfo[size];
	}
}
