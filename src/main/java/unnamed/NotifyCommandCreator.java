/*
 * Parcelable.Creator for NotifyCommand: createFromParcel hands the parcel to the NotifyCommand
 * parcel constructor through readFromParcel, and newArray delegates to createArray for typed
 * arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.NotifyCommand;

public final class NotifyCommandCreator implements Parcelable.Creator {
	public NotifyCommand createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public NotifyCommand readFromParcel(Parcel parcel) {
		return new NotifyCommand(parcel);
	}

	public NotifyCommand[] newArray(int size) {
		return createArray(size);
	}

	public NotifyCommand[] createArray(int size) {
		return new NotifyCommand[size];
	}
}
