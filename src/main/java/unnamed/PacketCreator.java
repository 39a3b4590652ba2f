/*
 * Parcelable.Creator that rebuilds a Packet field by field from the parcel; newArray delegates to
 * createArray for typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.pojo.Packet;

public final class PacketCreator implements Parcelable.Creator {
	public Packet createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	public Packet readFromParcel(Parcel parcel) {
		final Packet packet = new Packet();
		// Reads two ints, four strings, then a long; the writer must use this same order, since
		// Parcel reads are positional.
		packet.apkpkgId = parcel.readInt();
		packet.gameId = parcel.readInt();
		packet.apkpkgName = parcel.readString();
		packet.gameName = parcel.readString();
		packet.datapkgRootEntries = parcel.readString();
		packet.datapkgInstallPath = parcel.readString();
		packet.logoImagePath = parcel.readString();
		packet.datapkgFileSize = parcel.readLong();
		return packet;
	}

	public Packet[] newArray(int size) {
		return createArray(size);
	}

	public Packet[] createArray(int size) {
		return new Packet[size];
	}
}
