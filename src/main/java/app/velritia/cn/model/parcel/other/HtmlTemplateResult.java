package app.velritia.cn.model.parcel.other;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The server's answer on the H5 templates: whether a newer package exists and where it is.
 */
public class HtmlTemplateResult implements Parcelable {

	public boolean upgrade;
	public String url;
	public String version;

	public static HtmlTemplateResult parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		HtmlTemplateResult result = new HtmlTemplateResult();
		result.upgrade = json.optBoolean("upgrade", false);
		result.url = json.optString("url", "");
		result.version = json.optString("version", "");
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(upgrade ? 1 : 0);
		dest.writeString(url);
		dest.writeString(version);
	}

	public static final Parcelable.Creator<HtmlTemplateResult> CREATOR = new Parcelable.Creator<HtmlTemplateResult>() {
		@Override
		public HtmlTemplateResult createFromParcel(Parcel source) {
			HtmlTemplateResult result = new HtmlTemplateResult();
			result.upgrade = source.readInt() != 0;
			result.url = source.readString();
			result.version = source.readString();
			return result;
		}

		@Override
		public HtmlTemplateResult[] newArray(int size) {
			return new HtmlTemplateResult[size];
		}
	};
}
