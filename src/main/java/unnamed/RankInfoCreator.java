/*
 * Parcelable.Creator for RankInfo: createFromParcel passes the parcel to the RankInfo parcel
 * constructor via readFromParcel, and newArray delegates to createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.RankInfo;

public final class RankInfoCreator implements Parcelable.Creator {
	public RankInfo createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public RankInfo readFromParcel(Parcel parcel) {
		return new RankInfo(parcel);
	}

	public RankInfo[] newArray(int size) {
		return createArray(size);
	}

	public RankInfo[] createArray(int size) {
		return new RankInfo[size];
	}
}
