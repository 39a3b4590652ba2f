/*
 * Carries one ad's identifiers and display data, fills them from a JSON object with setStatData,
 * reports ad events through StatHelper with addStat, and writes a subset of its fields to a
 * Parcel. setStatData overwrites fields on an existing instance, and addStat later reads gameId,
 * admId and adPosId from that same instance, so what gets reported is whatever the last fill or
 * setter left there.
 */
package app.velritia.cn.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.AdStatDataCreator;
import unnamed.JsonUtils2;
import unnamed.StatHelper;

/**
 * 广告统计数据
 */
public class AdStatData implements Parcelable {
	
	public static final String TYPE_AD_SHOW = "ad_show";
	public static final String TYPE_BTN_SHOW = "btn_show";

	public static final String ACTION_AD_SHOW = "ad_show";// 广告展现
	public static final String ACTION_BTN_SHOW = "btn_show";// 按钮展现
	
	public static final String ACTION_CLICK = "ad_click";// 广告点击
	public static final String ACTION_DOWN = "btn_down";// 下载
	public static final String ACTION_INSTALL = "btn_install";// 安装
	public static final String ACTION_OPEN = "btn_open";// 打开
	public static final String ACTION_ENTERGANME = "btn_entergame";// 开始游戏
	public static final String ACTION_BOOK = "btn_bookonlinegame";
	
	public static final String KEY_GAME_ID = "gameId";
	public static final String KEY_IMG_URL = "imageUrl";
	public static final String KEY_URL = "url";
	public static final String KEY_MODIFY_TIME = "modifyTime";
	public static final String KEY_ADM_ID = "admId";
	public static final String KEY_AD_WORD = "adWord";
	public static final String KEY_ADP_ID = "adpId";
	public static final String KEY_ADMS = "adms";
	public static final String KEY_ADM_TYPE = "admType";
	public static final String KEY_ADM = "adm";
	
	public String tag;   // tag标签
	public int admId;    // 广告id
	public int adPosId;  // 广告位置id
    public int gameId =0;
    
	private boolean enable = true;
	
    public String type = TYPE_AD_SHOW;
	
    public String adWord;
    public String statTag;
    public String admType;
    public String imageUrl;
    public String targetUrl;
    public long modifyTime;
	

	public AdStatData(){}
	
	/**
	 * Sets tag and the three ids only; other fields keep their defaults, so type stays
	 * TYPE_AD_SHOW and enable stays true.
	 */
	public AdStatData(final String tag, final String action, final int gameId, 
			final int adPosId, final int admId) {
		this.tag = tag;
		this.adPosId = adPosId;
		this.admId = admId;
		this.gameId = gameId;
	}
	
	/**
	 * Does nothing if either argument is null. admId and gameId are overwritten even when their
	 * keys are missing, with -1 passed as the default. adPosId keeps its previous value unless
	 * adpId is present and positive: for {"adpId":0} an existing adPosId of 5 stays 5.
	 */
	public static void setStatData(AdStatData data, JSONObject jsonObject) {
		if (data != null && jsonObject != null) {
			data.admId = JsonUtils2.getInt(jsonObject, KEY_ADM_ID, -1);
			data.gameId = JsonUtils2.getInt(jsonObject, KEY_GAME_ID, -1);
			data.adWord = JsonUtils2.getString(jsonObject, KEY_AD_WORD);
			if (jsonObject.has(KEY_ADP_ID)) {
				int adpId = JsonUtils2.getInt(jsonObject, KEY_ADP_ID, -1);
				if (adpId > 0) {
					data.adPosId = adpId;
				}
			}
			// Absent keys reset these fields to null or 0L, so reusing an instance does not keep
			// the previous ad's URLs or time.
			data.admType = jsonObject.has(KEY_ADM_TYPE) ? JsonUtils2.getString(jsonObject, KEY_ADM_TYPE) : null;
			data.imageUrl = jsonObject.has(KEY_IMG_URL) ? JsonUtils2.getString(jsonObject, KEY_IMG_URL) : null;
			data.targetUrl = jsonObject.has(KEY_URL) ? JsonUtils2.getString(jsonObject, KEY_URL) : null;
			data.modifyTime = jsonObject.has(KEY_MODIFY_TIME) ? JsonUtils2.getLong(jsonObject, KEY_MODIFY_TIME) : 0L;
		}
	}
	
	/**
	 * data must be non-null, because its statTag is read here before the three-argument overload
	 * checks for null.
	 */
	public static void addStat(AdStatData data, String action){
		addStat(data, data.statTag, action);
	}

	public static void addStat(AdStatData data, String statTag, String action){
		
		if (data != null) {
			// Ids are sent as empty strings under different rules: gameId only when exactly 0, but
			// admId and adPosId when zero or negative. So after setStatData stores -1 for a
			// missing gameId the report carries "-1", while a missing admId (-1) goes out as "".
			StatHelper.reportAsyncAd(null, action, statTag,
					data.gameId == 0 ? "" : String.valueOf(data.gameId), null,
					data.admId > 0 ? String.valueOf(data.admId) : "",
					data.adPosId > 0 ? String.valueOf(data.adPosId) : "");
		}
	}
	
	
	
	
	public int getAdPosId() {
		return adPosId;
	}




	public void setAdPosId(int adPosId) {
		this.adPosId = adPosId;
	}




	public int getAdmId() {
		return admId;
	}




	public void setAdId(int admId) {
		this.admId = admId;
	}




	public int getGameId() {
		return gameId;
	}




	public void setGameId(int gameId) {
		this.gameId = gameId;
	}




	public boolean isEnable() {
		return enable;
	}




	public void setEnable(boolean enable) {
		this.enable = enable;
	}




	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Three ints, five strings, then one long: the creator must read them back in this order.
		// statTag, type and enable are not written.
		dest.writeInt(adPosId);
		dest.writeInt(admId);
		dest.writeInt(gameId);
		dest.writeString(adWord);
		dest.writeString(tag);
		dest.writeString(admType);
		dest.writeString(imageUrl);
		dest.writeString(targetUrl);
		dest.writeLong(modifyTime);
		
	}
	
	public static final Parcelable.Creator<AdStatData> CREATOR = new AdStatDataCreator();
	
}
