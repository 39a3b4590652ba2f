/*
 * Parcelable.Creator for ForumReplayMsg: createFromParcel hands the parcel to the ForumReplayMsg
 * parcel constructor through readFromParcel, and newArray delegates to createArray for typed
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.ForumReplayMsg;

public final class ForumReplayMsgCreator implements Parcelable.Creator {
	public ForumReplayMsg createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public ForumReplayMsg readFromParcel(Parcel parcel) {
		return new ForumReplayMsg(parcel);
	}

	public ForumReplayMsg[] newArray(int size) {
		return createArray(size);
	}

	public ForumReplayMsg[] createArray(int size) {
		return new ForumReplayMsg[size];
	}
}
