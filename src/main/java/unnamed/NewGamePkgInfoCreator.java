/*
 * Parcelable.Creator that rebuilds NewGamePkgInfo from three strings, a long and an int, then a
 * JSON string; newArray delegates to createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.NewGamePkgInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewGamePkgInfoCreator implements Parcelable.Creator {
	public NewGamePkgInfo createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public NewGamePkgInfo readFromParcel(Parcel parcel) {
		final NewGamePkgInfo info = new NewGamePkgInfo();
		info.pkgName = parcel.readString();
		info.versionName = parcel.readString();
		info.description = parcel.readString();
		info.fileLength = parcel.readLong();
		info.gameId = parcel.readInt();
		try {
			// The last parcel string holds the game JSON; if it fails to parse, the error is
			// logged and newGameJson keeps whatever the no-arg constructor gave it.
			info.newGameJson = new JSONObject(parcel.readString());
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return info;
	}

	public NewGamePkgInfo[] newArray(int size) {
		return createArray(size);
	}

	public NewGamePkgInfo[] createArray(int size) {
		return new NewGamePkgInfo[size];
	}
}
