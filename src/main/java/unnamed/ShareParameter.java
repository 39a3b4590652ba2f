/*
 * Holds share fields as an ordered map, plus stat info and a flag, and exposes a JSON config from
 * flex params that is loaded lazily and shared by all instances. clone gives the copy its own
 * params map with the same entries. extraParams and statInfo stay shared with the original, as
 * super.clone copies fields shallowly.
 */
package unnamed;

import android.text.TextUtils;

import app.velritia.cn.biz.stat.StatInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareParameter extends CloneableModel implements Cloneable {

	private LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

	private HashMap<String, Object> extraParams = new HashMap<String, Object>();

	/**
	 * Shared by all instances; it stays null while the flex param is empty or invalid, so
	 * loadConfig tries again on every lookup.
	 */
	protected static JSONObject config = null;

	private static void loadConfig() {
		if (config == null) {
			String configJson = FlexParams.getParam("native_share_config");
			Logger.debug("Share# initFlexParams str=" + configJson);
			if (!TextUtils.isEmpty(configJson)) {
				try {
					ShareParameter.config = new JSONObject(configJson);
				} catch (JSONException e) {
					Logger.logException(e);
					ShareParameter.config = null;
				}
			}
		}
	}

	/**
	 * Returns null when no config is loaded or the key is absent; the value may be any JSON type.
	 */
	public static Object getConfigValue(String key) {
		loadConfig();
		return ShareParameter.config == null ? null : ShareParameter.config
				.opt(key);
	}

	public LinkedHashMap<String, Object> getParams() {
		return this.params;
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public String getParam(String key) {
		// The cast needs a String value; putParam only stores Strings, but the map from getParams
		// accepts any Object.
		return (String) params.get(key);
	}

	public void setText(String text) {
		putParam("text", text);
	}

	private StatInfo statInfo;
	private boolean flagged;

	public StatInfo getStatInfo() {
		return statInfo;
	}

	public void setStatInfo(StatInfo statInfo) {
		this.statInfo = statInfo;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		ShareParameter result = (ShareParameter) super.clone();
		// A new map holding the same entries, so adding or removing keys on the copy leaves the
		// original unchanged.
		result.params = (LinkedHashMap<String, Object>) params.clone();
		return result;
	}

}
