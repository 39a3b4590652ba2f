/*
 * Parcelable creator that rebuilds ArmyAndGuildGroupInfo objects from a Parcel. Both interface
 * methods forward to public helpers, which either call the model's (Parcel, null) constructor or
 * allocate an array of the requested size whose slots all start null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import cn.brivovia.im.biz.model.ArmyAndGuildGroupInfo;

public final class ArmyAndGuildGroupInfoCreator implements
		Parcelable.Creator<ArmyAndGuildGroupInfo> {

	@Override
	public ArmyAndGuildGroupInfo createFromParcel(Parcel source) {
		return createArmyAndGuildGroupInfo(source);
	}

	@Override
	public ArmyAndGuildGroupInfo[] newArray(int size) {
		return newArmyAndGuildGroupInfoArray(size);
	}

	public ArmyAndGuildGroupInfo createArmyAndGuildGroupInfo(Parcel source) {
		return new ArmyAndGuildGroupInfo(source, null);
	}

	public ArmyAndGuildGroupInfo[] newArmyAndGuildGroupInfoArray(int size) {
		return new ArmyAndGuildGroupInfo[size];
	}
}
