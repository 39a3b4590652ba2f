/*
 * Parcelable.Creator for ForumMsgCount: createFromParcel passes the parcel to the ForumMsgCount
 * parcel constructor via readFromParcel, and newArray delegates to createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.ForumMsgCount;

public final class ForumMsgCountCreator implements Parcelable.Creator {
	public ForumMsgCount createFromParcel(Parcel in) {
		return readFromParcel(in);
	}

	public ForumMsgCount readFromParcel(Parcel in) {
		return new ForumMsgCount(in);
	}

	public ForumMsgCount[] newArray(int size) {
		return createArray(size);
	}

	public ForumMsgCount[] createArray(int size) {
		return new ForumMsgCount[size];
	}
}
