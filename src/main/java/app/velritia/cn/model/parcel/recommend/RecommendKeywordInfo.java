package app.velritia.cn.model.parcel.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A recommended search keyword (an ad word) and the game and ad slot it comes from.
 */
public class RecommendKeywordInfo implements Parcelable {

	public String adWord;
	public int admId;
	public int adpId;
	public int gameId;
	public String gameName;
	public boolean searchImmediately;

	public static RecommendKeywordInfo parse(JSONObject json) {
		RecommendKeywordInfo info = new RecommendKeywordInfo();
		if (json != null) {
			info.adWord = json.optString("adWord", "");
			info.admId = json.optInt("admId", 0);
			info.gameId = json.optInt("gameId", 0);
			info.gameName = json.optString("gameName", "");
		}
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(adWord);
		dest.writeInt(admId);
		dest.writeInt(adpId);
		dest.writeInt(gameId);
		dest.writeString(gameName);
		dest.writeInt(searchImmediately ? 1 : 0);
	}

	public static final Parcelable.Creator<RecommendKeywordInfo> CREATOR = new Parcelable.Creator<RecommendKeywordInfo>() {
		@Override
		public RecommendKeywordInfo createFromParcel(Parcel source) {
			RecommendKeywordInfo info = new RecommendKeywordInfo();
			info.adWord = source.readString();
			info.admId = source.readInt();
			info.adpId = source.readInt();
			info.gameId = source.readInt();
			info.gameName = source.readString();
			info.searchImmediately = source.readInt() != 0;
			return info;
		}

		@Override
		public RecommendKeywordInfo[] newArray(int size) {
			return new RecommendKeywordInfo[size];
		}
	};
}
