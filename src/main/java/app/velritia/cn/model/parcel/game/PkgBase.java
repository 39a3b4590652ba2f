package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.GamePkgBaseCreator;

public class PkgBase implements Parcelable {

	public static final Parcelable.Creator<PkgBase> CREATOR = new GamePkgBaseCreator();

	public int pkgId;
	public String pkgName;
	public int versionCode;
	public String versionName;
	public String downloadUrl;
	public long bigFileSize;
	public int hashSize;
	public String headMd5;
	public String tailCrc;
	public int chId;
	public boolean isDefaultCh;
	public String overrideChId;
	public boolean isOld;

	public PkgBase() {
	}

	public PkgBase(Parcel in, Object unused) {
		// Same order as writeToParcel.
		pkgId = in.readInt();
		pkgName = in.readString();
		versionCode = in.readInt();
		versionName = in.readString();
		downloadUrl = in.readString();
		bigFileSize = in.readLong();
		hashSize = in.readInt();
		headMd5 = in.readString();
		tailCrc = in.readString();
		chId = in.readInt();
		isDefaultCh = in.readInt() != 0;
		overrideChId = in.readString();
		isOld = in.readInt() != 0;
	}

	public static PkgBase parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		PkgBase pkgBase = new PkgBase();
		pkgBase.pkgId = json.optInt("pkgId");
		pkgBase.pkgName = json.optString("pkgName");
		pkgBase.versionCode = json.optInt("versionCode");
		pkgBase.versionName = json.optString("versionName");
		pkgBase.downloadUrl = json.optString("downloadUrl");
		pkgBase.bigFileSize = json.optLong("bigFileSize", 0);
		if (pkgBase.bigFileSize == 0) {
			pkgBase.bigFileSize = json.optLong("fileSize");
		}
		pkgBase.hashSize = json.optInt("hashSize", 10);
		pkgBase.headMd5 = json.optString("headMd5", "");
		pkgBase.tailCrc = json.optString("tailCrc", "");
		pkgBase.chId = json.optInt("chId");
		pkgBase.isDefaultCh = json.optBoolean("isDefaultCh");
		pkgBase.overrideChId = json.optString("overrideChId", null);
		pkgBase.isOld = json.optBoolean("isOld");
		return pkgBase;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(pkgId);
		dest.writeString(pkgName);
		dest.writeInt(versionCode);
		dest.writeString(versionName);
		dest.writeString(downloadUrl);
		dest.writeLong(bigFileSize);
		dest.writeInt(hashSize);
		dest.writeString(headMd5);
		dest.writeString(tailCrc);
		dest.writeInt(chId);
		dest.writeInt(isDefaultCh ? 1 : 0);
		dest.writeString(overrideChId);
		dest.writeInt(isOld ? 1 : 0);
	}
}
