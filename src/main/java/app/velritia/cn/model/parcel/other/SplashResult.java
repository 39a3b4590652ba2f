package app.velritia.cn.model.parcel.other;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The splash image the server offers: image and background urls and when it shows.
 */
public class SplashResult implements Parcelable {

	public String img_url;
	public String background_url;
	public long start_time;
	public long expire_time;

	public static SplashResult parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		SplashResult result = new SplashResult();
		result.img_url = json.optString("img_url", "");
		result.background_url = json.optString("background_url", "");
		result.start_time = json.optLong("start_time", 0L);
		result.expire_time = json.optLong("expire_time", 0L);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(img_url);
		dest.writeString(background_url);
		dest.writeLong(start_time);
		dest.writeLong(expire_time);
	}

	public static final Parcelable.Creator<SplashResult> CREATOR = new Parcelable.Creator<SplashResult>() {
		@Override
		public SplashResult createFromParcel(Parcel source) {
			SplashResult result = new SplashResult();
			result.img_url = source.readString();
			result.background_url = source.readString();
			result.start_time = source.readLong();
			result.expire_time = source.readLong();
			return result;
		}

		@Override
		public SplashResult[] newArray(int size) {
			return new SplashResult[size];
		}
	};
}
