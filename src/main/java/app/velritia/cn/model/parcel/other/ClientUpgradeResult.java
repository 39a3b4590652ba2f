package app.velritia.cn.model.parcel.other;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A newer client the server offers: version, notes, apk url and size, and whether it is forced.
 */
public class ClientUpgradeResult implements Parcelable {

	public String versionName;
	public String description;
	public String downloadUrl;
	public long size;
	public String uploadTime;
	public boolean force;

	public static ClientUpgradeResult parse(JSONObject json) {
		ClientUpgradeResult result = new ClientUpgradeResult();
		result.versionName = json.optString("versionName", "");
		result.description = json.optString("description", "");
		result.downloadUrl = json.optString("downloadUrl", "");
		result.size = json.optLong("size", 0L);
		result.uploadTime = json.optString("uploadTime", "");
		result.force = json.optBoolean("force", false);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(versionName);
		dest.writeString(description);
		dest.writeString(downloadUrl);
		dest.writeLong(size);
		dest.writeString(uploadTime);
		dest.writeInt(force ? 1 : 0);
	}

	public static final Parcelable.Creator<ClientUpgradeResult> CREATOR = new Parcelable.Creator<ClientUpgradeResult>() {
		@Override
		public ClientUpgradeResult createFromParcel(Parcel source) {
			ClientUpgradeResult result = new ClientUpgradeResult();
			result.versionName = source.readString();
			result.description = source.readString();
			result.downloadUrl = source.readString();
			result.size = source.readLong();
			result.uploadTime = source.readString();
			result.force = source.readInt() != 0;
			return result;
		}

		@Override
		public ClientUpgradeResult[] newArray(int size) {
			return new ClientUpgradeResult[size];
		}
	};
}
