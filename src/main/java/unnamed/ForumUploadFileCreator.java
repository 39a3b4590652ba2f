/*
 * Parcelable.Creator for ForumUploadFile: createFromParcel hands the parcel to the ForumUploadFile
 * parcel constructor through readFromParcel, and newArray delegates to createArray for typed
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.ForumUploadFile;

public final class ForumUploadFileCreator implements Parcelable.Creator {
	public ForumUploadFile createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public ForumUploadFile readFromParcel(Parcel parcel) {
		return new ForumUploadFile(parcel);
	}

	public ForumUploadFile[] newArray(int size) {
		return createArray(size);
	}

	public ForumUploadFile[] createArray(int size) {
		return new ForumUploadFile[size];
	}
}
