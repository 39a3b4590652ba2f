/*
 * Parcelable.Creator that rebuilds InstalledGameInfo by reading its fields one by one: a nested
 * NewGamePkgInfo, then the id, names, paths, install and update times, version data and flags.
 * newArray delegates to createArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.model.pojo.NewGamePkgInfo;

public final class InstalledGameInfoCreator implements Parcelable.Creator {
	public InstalledGameInfo createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public InstalledGameInfo readFromParcel(Parcel parcel) {
		final InstalledGameInfo info = new InstalledGameInfo();
		// Read first, with InstalledGameInfo's class loader; the writer must put this parcelable
		// first, since Parcel reads are positional.
		info.newGamePkgInfo = (NewGamePkgInfo) parcel.readParcelable(InstalledGameInfo.class
				.getClassLoader());
		info.gameId = parcel.readInt();
		info.gameName = parcel.readString();
		info.channelId = parcel.readString();
		info.packageName = parcel.readString();
		info.sourceDir = parcel.readString();
		info.publicSourceDir = parcel.readString();
		// These reads must follow the writer's order exactly; one swap would shift every later
		// value.
		info.firstInstallTime = parcel.readLong();
		info.lastUpdateTime = parcel.readLong();
		info.versionCode = parcel.readInt();
		info.versionName = parcel.readString();
		info.flags = parcel.readInt();
		return info;
	}

	public InstalledGameInfo[] newArray(int size) {
		return createArray(size);
	}

	public InstalledGameInfo[] createArray(int size) {
		return new InstalledGameInfo[size];
	}
}
