/*
 * Static helpers over app preferences and the share config. They look up an appId with a fallback,
 * and read, remove and save game-info JSON under pref_game_info. They keep per-user forum message
 * counts as a JSON map keyed by ucid and store guide-shown flags. shareContent builds share text
 * and hands it to JsonUtils.shareText. Game removal clears the app's click records for that game
 * before deleting its stored entry.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
	private static String cachedAppId = null;

	/**
	 * 获取配置中的appId, 没有则返回默认值
	 */
	public static String getAppIdOrDefault(String key, String defaultValue) {
		Object configValue = ShareParameter.getConfigValue(key);
		// Only a JSONObject entry is consulted, and its appId wins only when non-empty, so
		// {"appId":""} yields defaultValue.
		if (configValue != null && configValue instanceof JSONObject) {
			String appId = ((JSONObject) configValue).optString("appId");
			defaultValue = TextUtils.isEmpty(appId) ? defaultValue : appId;
		}
		return defaultValue;
	}

	public static JSONObject getGameIdInfo() {
		String value = BrivoViaClientApplication
				.getAppInstance()
				.getPreferences()
				.getString("pref_game_id_info", "");
		// Returns null for a missing, empty or malformed value.
		if (!TextUtils.isEmpty(value)) {
			try {
				return new JSONObject(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void removeGameById(BrivoViaClientApplication app,
			int giftId) {
		// Stored game info is keyed by string, so the int id is converted first.
		String gameId = String.valueOf(giftId);
		JSONObject info = ShareUtils.getGameInfo(app);
		// Click records are cleared only for a game present in stored info; corrupt stored JSON
		// makes getGameInfo return null and skips everything.
		if (info != null && info.has(gameId)) {
			app.removeGiftClicked(gameId);
			app.removeStrategyClicked(gameId);
			app.removeMyGamesClicked(gameId);
			ShareUtils.removeGameInfo(app, gameId);
		}
	}

	public static long getGameInfoUpdateTime(BrivoViaClientApplication app) {

		// 0 means no update time was ever saved.
		return app.getPreferences().getLong(
				"update_game_info_last_time", 0);
	}

	public static JSONObject getGameInfo(BrivoViaClientApplication app) {
		String json = app.getPreferences().getString(
				"pref_game_info", null);

		JSONObject res;
		// A missing preference yields an empty object, but unparsable JSON yields null, so callers
		// must handle the two differently.
		if (json != null) {
			try {
				res = new JSONObject(json);
			} catch (Exception e) {
				Logger.error("Pkg#getGameInfo JSONException:" + e);
				res = null;
			}
		} else {
			res = new JSONObject();
		}
		return res;
	}

	public static void removeGameInfo(BrivoViaClientApplication app,
			String gameId) {
		// Precondition: stored game info must parse, since getGameInfo returns null otherwise.
		JSONObject json = getGameInfo(app);
		json.remove(gameId);
		saveGameInfo(app, json.toString());
	}

	public static void saveGameInfo(BrivoViaClientApplication app, String json) {
		// commit replaces the whole stored JSON synchronously.
		app.getPreferences().edit()
				.putString("pref_game_info", json)
				.commit();
	}



	public static void shareContent(Activity activity, ShareParameter params) {
		if (params != null) {
			if (params.getParams() != null) {
				Logger.debug("ShareParameter: %s",
						params.getParams().toString());
			}

			// Building the text also writes it into params as its text entry.
			boolean shared = JsonUtils.shareText(activity,
					ShareTextBuilder.buildShareText(params));
			// User-center info is refreshed only when shareText reports success.
			if (shared)
				JsBridgeRouter.requestUserCenterInfo(true,
						"share");
		}
	}

	public static void setShareGuideShown() {
		BrivoViaClientApplication.getAppInstance().getPreferences().edit()
				.putBoolean(PrefsKeys.hasShowTipViewForumKey, true)
				.commit();
	}

	/** 论坛指引是否显示过 */
	public static boolean isShareGuideShown() {
		return BrivoViaClientApplication.getAppInstance()
				.getPreferences().getBoolean(PrefsKeys.hasShowTipViewForumKey, false);
	}

	/** 保存留言数 */
	public static void saveMessageCount(int count) {
		// Read-modify-write of the whole map: other users' counts are kept and only the current
		// ucid key changes.
		JSONObject data = getMessageCountMap();
		JsonUtils2.putInt(data, "" + BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid(), count);
		BrivoViaClientApplication.getAppInstance().getPreferences().edit()
				.putString(PrefsKeys.forumMessageCountKey, data.toString())
				.commit();
	}

	/** 获取留言数 */
	public static int getMessageCount() {
		JSONObject data = getMessageCountMap();
		// optInt yields 0 when the current user has no entry.
		return data.optInt("" + BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid());
	}

	public static JSONObject getMessageCountMap() {
		JSONObject data;
		// When nothing is stored the default does not parse, and neither does corrupt data; both
		// cases return an empty map.
		try {
			data = new JSONObject(BrivoViaClientApplication.getAppInstance()
					.getPreferences().getString(PrefsKeys.forumMessageCountKey,
							""));
		} catch (JSONException e) {
			data = new JSONObject();
		}
		return data;
	}

	public static void clearMessageCount() {
		// The count is saved before the event is posted, so listeners that read getMessageCount
		// see 0.
		saveMessageCount(0);

		BrivoViaClientApplication.getAppInstance().getEventBus()
				.post(Message3.MessageType.FORUM_MESSAGE_COUNT_CHANGED, 0);
	}

	/** 设置其他指引显示过 */
	public static void setOtherGuideShown() {
		BrivoViaClientApplication.getAppInstance().getPreferences().edit()
				.putBoolean(PrefsKeys.hasShowTipViewForumJumpKey, true)
				.commit();

	}

	/** 论坛中其他指引是否显示过 */
	public static boolean isOtherGuideShown() {
		return BrivoViaClientApplication.getAppInstance()
				.getPreferences().getBoolean(PrefsKeys.hasShowTipViewForumJumpKey, false);
	}
}
