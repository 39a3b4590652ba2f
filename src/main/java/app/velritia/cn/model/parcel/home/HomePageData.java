package app.velritia.cn.model.parcel.home;

import android.os.Parcel;
import android.os.Parcelable;

import android.os.Bundle;

import app.velritia.cn.model.parcel.game.Game;
import app.velritia.cn.model.parcel.game.base.Adm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the home page's panels show, from the combined home request: each alias answers a reply
 * envelope whose data holds {"list": [game or navigation entry {"name", "pageType"}, ...]} or,
 * for ad words, {"adpId", "adms": [adm, ...]}.
 */
public class HomePageData implements Parcelable {

	public static final Parcelable.Creator<HomePageData> CREATOR = new Parcelable.Creator<HomePageData>() {
		public HomePageData createFromParcel(Parcel in) {
			HomePageData data = new HomePageData();
			ClassLoader loader = Game.class.getClassLoader();
			data.dailyRecommendGame = in.readArrayList(loader);
			data.hotGame = in.readArrayList(loader);
			data.netGameRankGames = in.readArrayList(loader);
			data.headlinesPics = in.readArrayList(loader);
			data.headlinesWords = in.readArrayList(loader);
			data.hotGameWords = in.readArrayList(loader);
			data.navigation = in.readArrayList(loader);
			return data;
		}

		public HomePageData[] newArray(int size) {
			return new HomePageData[size];
		}
	};

	public ArrayList<Game> dailyRecommendGame = new ArrayList<Game>();
	public ArrayList<Game> hotGame = new ArrayList<Game>();
	public ArrayList<Game> netGameRankGames = new ArrayList<Game>();
	public ArrayList<Adm> headlinesPics = new ArrayList<Adm>();
	public ArrayList<Adm> headlinesWords = new ArrayList<Adm>();
	public ArrayList<Adm> hotGameWords = new ArrayList<Adm>();
	public ArrayList<Bundle> navigation = new ArrayList<Bundle>();

	public static HomePageData parse(JSONObject json) {
		HomePageData data = new HomePageData();
		data.dailyRecommendGame = games(json, "dailyRecommendIcons");
		data.hotGame = games(json, "hotGameIcons");
		data.netGameRankGames = games(json, "netGameRankData");
		data.headlinesPics = adms(json, "headlinesPics");
		data.headlinesWords = adms(json, "headlinesWords");
		data.hotGameWords = adms(json, "hotGamePics");
		JSONArray list = list(json, "navPanel", "list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject entry = list.optJSONObject(i);
			Bundle item = new Bundle();
			item.putString("name", entry.optString("name"));
			item.putString("pageType", entry.optString("pageType"));
			data.navigation.add(item);
		}
		return data;
	}

	private static JSONArray list(JSONObject json, String alias, String key) {
		JSONObject section = json.optJSONObject(alias);
		JSONObject data = section != null ? section.optJSONObject("data") : null;
		return data != null ? data.optJSONArray(key) : null;
	}

	private static ArrayList<Adm> adms(JSONObject json, String alias) {
		ArrayList<Adm> adms = new ArrayList<Adm>();
		JSONArray list = list(json, alias, "adms");
		for (int i = 0; list != null && i < list.length(); i++) {
			adms.add(Adm.parse(list.optJSONObject(i)));
		}
		return adms;
	}

	private static ArrayList<Game> games(JSONObject json, String alias) {
		ArrayList<Game> games = new ArrayList<Game>();
		JSONArray list = list(json, alias, "list");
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
		dest.writeList(headlinesPics);
		dest.writeList(headlinesWords);
		dest.writeList(hotGameWords);
		dest.writeList(navigation);
	}
}
