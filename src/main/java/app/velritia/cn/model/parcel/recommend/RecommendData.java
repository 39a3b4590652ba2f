package app.velritia.cn.model.parcel.recommend;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The games recommended on first start, from the admin game list of the recommend column.
 */
public class RecommendData implements Parcelable {

	public int adpId;
	public ArrayList<Game> games = new ArrayList<Game>();

	public static RecommendData parse(JSONObject json) {
		RecommendData data = new RecommendData();
		data.adpId = json.optInt("adpId", 0);
		JSONArray list = json.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				Game game = Game.parse(list.optJSONObject(i));
				if (game != null) {
					data.games.add(game);
				}
			}
		}
		return data;
	}

	public void clear() {
		games.clear();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(adpId);
		dest.writeTypedList(games);
	}

	public static final Parcelable.Creator<RecommendData> CREATOR = new Parcelable.Creator<RecommendData>() {
		@Override
		public RecommendData createFromParcel(Parcel source) {
			RecommendData data = new RecommendData();
			data.adpId = source.readInt();
			source.readTypedList(data.games, Game.CREATOR);
			return data;
		}

		@Override
		public RecommendData[] newArray(int size) {
			return new RecommendData[size];
		}
	};
}
