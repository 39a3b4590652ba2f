/*
 * Parcelable.Creator for InterestedGame: createFromParcel hands the parcel to the InterestedGame
 * parcel constructor through readFromParcel, and newArray delegates to createArray for typed
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.InterestedGame;

public final class InterestedGameCreator implements Parcelable.Creator {
	public InterestedGame createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public InterestedGame readFromParcel(Parcel parcel) {
		return new InterestedGame(parcel);
	}

	public InterestedGame[] newArray(int size) {
		return createArray(size);
	}

	public InterestedGame[] createArray(int size) {
		return new InterestedGame[size];
	}
}
