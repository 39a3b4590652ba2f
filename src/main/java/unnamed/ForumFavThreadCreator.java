/*
 * Parcelable.Creator for ForumFavThread: createFromParcel hands the parcel to the ForumFavThread
 * parcel constructor through readFromParcel, and newArray delegates to createArray for typed
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.ForumFavThread;

public final class ForumFavThreadCreator implements Parcelable.Creator {
	public ForumFavThread createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public ForumFavThread readFromParcel(Parcel parcel) {
		return new ForumFavThread(parcel);
	}

	public ForumFavThread[] newArray(int size) {
		return createArray(size);
	}

	public ForumFavThread[] createArray(int size) {
		return new ForumFavThread[size];
	}
}
