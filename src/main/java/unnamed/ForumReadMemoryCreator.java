/*
 * Parcelable.Creator for ForumReadMemory: createFromParcel hands the parcel to the ForumReadMemory
 * parcel constructor through readFromParcel, and newArray delegates to createArray for typed
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.ForumReadMemory;

public final class ForumReadMemoryCreator implements Parcelable.Creator {
	public ForumReadMemory createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public ForumReadMemory readFromParcel(Parcel parcel) {
		return new ForumReadMemory(parcel);
	}

	public ForumReadMemory[] newArray(int size) {
		return createArray(size);
	}

	public ForumReadMemory[] createArray(int size) {
		return new ForumReadMemory[size];
	}
}
