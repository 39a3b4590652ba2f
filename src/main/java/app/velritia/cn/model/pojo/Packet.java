package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.PacketCreator;

public class Packet implements Parcelable {

	public static final Parcelable.Creator<Packet> CREATOR = new PacketCreator();

	public int apkpkgId;
	public int gameId;
	public String apkpkgName;
	public String gameName;
	public String datapkgRootEntries;
	public String datapkgInstallPath;
	public String logoImagePath;
	public long datapkgFileSize;

	public Packet() {
	}

	public Packet(int apkpkgId, int gameId, String apkpkgName, String gameName, String datapkgRootEntries,
			String datapkgInstallPath, String logoImagePath, long datapkgFileSize) {
		this.apkpkgId = apkpkgId;
		this.gameId = gameId;
		this.apkpkgName = apkpkgName;
		this.gameName = gameName;
		this.datapkgRootEntries = datapkgRootEntries;
		this.datapkgInstallPath = datapkgInstallPath;
		this.logoImagePath = logoImagePath;
		this.datapkgFileSize = datapkgFileSize;
	}

	public static Packet parse(JSONObject json) {
		Packet packet = new Packet();
		packet.apkpkgId = json.optInt("apkpkgId");
		packet.gameId = json.optInt("gameId");
		packet.apkpkgName = json.optString("apkpkgName");
		packet.gameName = json.optString("gameName");
		packet.datapkgRootEntries = json.optString("datapkgRootEntries");
		packet.datapkgInstallPath = json.optString("datapkgInstallPath");
		packet.logoImagePath = json.optString("logoImagePath");
		packet.datapkgFileSize = json.optLong("datapkgFileSize");
		return packet;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as PacketCreator reads.
		dest.writeInt(apkpkgId);
		dest.writeInt(gameId);
		dest.writeString(apkpkgName);
		dest.writeString(gameName);
		dest.writeString(datapkgRootEntries);
		dest.writeString(datapkgInstallPath);
		dest.writeString(logoImagePath);
		dest.writeLong(datapkgFileSize);
	}
}
