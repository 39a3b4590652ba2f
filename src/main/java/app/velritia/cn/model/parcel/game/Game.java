package app.velritia.cn.model.parcel.game;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.GameCreator;

public class Game implements Parcelable {

	public static final Parcelable.Creator<Game> CREATOR = new GameCreator();

	public Base base;
	public PkgBase pkgBase;
	public ArrayList<PkgData> pkgDatas;
	public PkgDetail pkgDetail;
	public Detail detail;
	public Rank rank;
	public Gift gift;
	public Adm adm;
	public Evaluation evaluation;
	public Op op;
	public Event event;

	public Game() {
	}

	public Game(Parcel in, Object unused) {
		// Same order as writeToParcel.
		ClassLoader loader = Game.class.getClassLoader();
		base = in.readParcelable(loader);
		pkgBase = in.readParcelable(loader);
		pkgDatas = in.readArrayList(loader);
		pkgDetail = in.readParcelable(loader);
		detail = in.readParcelable(loader);
		rank = in.readParcelable(loader);
		gift = in.readParcelable(loader);
		adm = in.readParcelable(loader);
		evaluation = in.readParcelable(loader);
		op = in.readParcelable(loader);
		event = in.readParcelable(loader);
	}

	public static Game parse(JSONObject json) {
		return parseGameInfoJSONObject(json);
	}

	public static Game parseGameInfoJSONObject(JSONObject json) {
		if (json == null) {
			return null;
		}
		Game game = new Game();
		game.base = Base.parse(json.optJSONObject("base"));
		game.pkgBase = PkgBase.parse(json.optJSONObject("pkgBase"));
		JSONArray datas = json.optJSONArray("pkgDatas");
		if (datas != null && datas.length() > 0) {
			game.pkgDatas = new ArrayList<PkgData>(datas.length());
			for (int i = 0; i < datas.length(); i++) {
				PkgData data = PkgData.parse(datas.optJSONObject(i));
				if (data != null) {
					game.pkgDatas.add(data);
				}
			}
		}
		game.pkgDetail = PkgDetail.parse(json.optJSONObject("pkgDetail"));
		game.detail = Detail.parse(json.optJSONObject("detail"));
		game.rank = Rank.parse(json.optJSONObject("rank"));
		game.gift = Gift.parse(json.optJSONObject("gift"));
		game.adm = Adm.parse(json.optJSONObject("adm"));
		game.evaluation = Evaluation.parse(json.optJSONObject("evaluation"));
		game.op = Op.parse(json.optJSONObject("op"));
		game.event = Event.parse(json.optJSONObject("event"));
		return game;
	}

	public static int getGameId(JSONObject json) {
		JSONObject base = json.optJSONObject("base");
		return base != null ? base.optInt("gameId") : json.optInt("gameId");
	}

	public static String getGameName(JSONObject json) {
		JSONObject base = json.optJSONObject("base");
		return base != null ? base.optString("name") : json.optString("gameName");
	}

	public static String getGameIcon(JSONObject json) {
		JSONObject base = json.optJSONObject("base");
		return base != null ? base.optString("iconUrl") : json.optString("gameIcon");
	}

	public static String getPkgName(JSONObject json) {
		JSONObject pkgBase = json.optJSONObject("pkgBase");
		return pkgBase != null ? pkgBase.optString("pkgName") : json.optString("pkgName");
	}

	public static String getVersionName(JSONObject json) {
		JSONObject pkgBase = json.optJSONObject("pkgBase");
		return pkgBase != null ? pkgBase.optString("versionName") : json.optString("versionName");
	}

	public int getGameId() {
		return base != null ? base.gameId : 0;
	}

	public String getGameName() {
		return base != null ? base.name : "";
	}

	public String getIconUrl() {
		return base != null ? base.iconUrl : "";
	}

	public String getCategory() {
		return base != null ? base.category : "";
	}

	public int getGameType() {
		return base != null && base.isSimple ? 0 : 1;
	}

	public String getPackageName() {
		return pkgBase != null ? pkgBase.pkgName : "";
	}

	public int getVersionCode() {
		return pkgBase != null ? pkgBase.versionCode : 0;
	}

	public long getGameFileSize() {
		return pkgBase != null ? pkgBase.bigFileSize : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(base, flags);
		dest.writeParcelable(pkgBase, flags);
		dest.writeList(pkgDatas);
		dest.writeParcelable(pkgDetail, flags);
		dest.writeParcelable(detail, flags);
		dest.writeParcelable(rank, flags);
		dest.writeParcelable(gift, flags);
		dest.writeParcelable(adm, flags);
		dest.writeParcelable(evaluation, flags);
		dest.writeParcelable(op, flags);
		dest.writeParcelable(event, flags);
	}
}
