package app.velritia.cn.model.parcel.search;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A suggested game name for a search input: the game's id and name.
 */
public class AutoCompleteWord implements Parcelable {

	public static final Parcelable.Creator<AutoCompleteWord> CREATOR = new Parcelable.Creator<AutoCompleteWord>() {
		public AutoCompleteWord createFromParcel(Parcel in) {
			AutoCompleteWord word = new AutoCompleteWord();
			word.gameId = in.readInt();
			word.name = in.readString();
			return word;
		}

		public AutoCompleteWord[] newArray(int size) {
			return new AutoCompleteWord[size];
		}
	};

	public int gameId;
	public String name;

	/**
	 * A plain entry {"gameId","name" or "gameName"} or a game record {"base":{"gameId","name"}}.
	 */
	public static AutoCompleteWord parse(JSONObject json) {
		JSONObject base = json.optJSONObject("base");
		JSONObject source = base != null ? base : json;
		AutoCompleteWord word = new AutoCompleteWord();
		word.gameId = source.optInt("gameId");
		word.name = source.optString("name", source.optString("gameName"));
		return word;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(gameId);
		dest.writeString(name);
	}
}
