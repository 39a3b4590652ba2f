package app.velritia.cn.model.parcel.home;

import android.os.Parcel;
import android.os.Parcelable;

import app.velritia.cn.model.parcel.game.Game;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The games of the home page's panels, from the combined home request: each alias answers
 * {"list": [game, ...]}.
 */
public class HomePageData implements Parcelable {

	public static final Parcelable.Creator<HomePageData> CREATOR = new Parcelable.Creator<HomePageData>() {
		public HomePageData createFromParcel(Parcel in) {
			HomePageData data = new HomePageData();
			ClassLoader loader = Game.class.getClassLoader();
			data.dailyRecommendGame = in.readArrayList(loader);
			data.hotGame = in.readArrayList(loader);
			data.netGameRankGames = in.readArrayList(loader);
			return data;
		}

		public HomePageData[] newArray(int size) {
			return new HomePageData[size];
		}
	};

	public ArrayList<Game> dailyRecommendGame = new ArrayList<Game>();
	public ArrayList<Game> hotGame = new ArrayList<Game>();
	public ArrayList<Game> netGameRankGames = new ArrayList<Game>();

	public static HomePageData parse(JSONObject json) {
		HomePageData data = new HomePageData();
		data.dailyRecommendGame = games(json, "dailyRecommendIcons");
		data.hotGame = games(json, "hotGameIcons");
		data.netGameRankGames = games(json, "netGameRankData");
		return data;
	}

	private static ArrayList<Game> games(JSONObject json, String alias) {
		ArrayList<Game> games = new ArrayList<Game>();
		JSONObject section = json.optJSONObject(alias);
		JSONArray list = section != null ? section.optJSONArray("list") : null;
		for (int i = 0; list != null && i < list.length(); i++) {
			Game game = Game.parse(list.optJSONObject(i));
			if (game != null) {
				games.add(game);
			}
		}
		return games;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(dailyRecommendGame);
		dest.writeList(hotGame);
		dest.writeList(netGameRankGames);
	}
}
