package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.InterestedGameCreator;

public class InterestedGame implements Parcelable {

	public static final Parcelable.Creator<InterestedGame> CREATOR = new InterestedGameCreator();

	public int gameId;
	public String packageName;
	public String gameName;
	public String summary;
	public String logourl;
	public int ucId;
	public boolean isFollow;

	public InterestedGame() {
	}

	public InterestedGame(Parcel in) {
		// Same order as writeToParcel.
		gameId = in.readInt();
		packageName = in.readString();
		gameName = in.readString();
		summary = in.readString();
		logourl = in.readString();
		ucId = in.readInt();
		isFollow = in.readInt() != 0;
	}

	public static InterestedGame parse(JSONObject json) {
		InterestedGame game = new InterestedGame();
		game.gameId = json.optInt("gameId");
		game.packageName = json.optString("pkgName");
		game.gameName = json.optString("gameName");
		game.summary = json.optString("summary");
		game.logourl = json.optString("logoUrl");
		game.isFollow = json.optBoolean("isFollow", true);
		return game;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gameId);
		dest.writeString(packageName);
		dest.writeString(gameName);
		dest.writeString(summary);
		dest.writeString(logourl);
		dest.writeInt(ucId);
		dest.writeInt(isFollow ? 1 : 0);
	}
}
