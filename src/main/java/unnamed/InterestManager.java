/*
 * Keeps the current user's followed games in a local table and turns server data about them into
 * notifications. Follow and unfollow calls change the table and cancel alarms. When asked, they
 * also post a FOLLOW_STATE_CHANGE message on the event bus, with a payload built by the static
 * JSON helpers. Server follow requests write locally only through FollowRequestCallback after
 * success. The event sync sends each followed game's package state as request type 3501. From the
 * response it raises scene, game and apk notifications, then stores the response time for the next
 * request. Ids of games whose apk event was shown live in a set mirrored to preferences.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.other.FollowMessage;
import app.velritia.cn.model.pojo.InterestedGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 感兴趣游戏管理类
 * 
 */
public class InterestManager implements RequestManager.RequestListener {

	private FollowGameService interestedGameTable;
	private GiftDao messageTable;

	private Context context = null;

	private static InterestManager instance;

	/**
	 * Ids, as decimal strings, of games whose apk event has been shown; loaded in the constructor
	 * and rewritten whole by saveNotifiedApkList.
	 */
	private HashSet<String> notifiedApkIds = new HashSet<String>();

	private AppCallback installChecker = new NoOpAppCallback();

	/**
	 * Restores the set from the comma-joined preference; split drops the trailing comma, so a
	 * stored "3,7," yields the ids 3 and 7.
	 */
	private InterestManager() {
		String key = "pre_key_apk_notified_list";
		String notifiedAppIds = BrivoViaClientApplication.getAppInstance()
				.getPreferences().getString(key, "");
		Collections.addAll(this.notifiedApkIds, notifiedAppIds.split(","));
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static InterestManager getInstance() {
		if (null == instance) {
			instance = new InterestManager();
		}
		return instance;
	}

	/**
	 * Returns the same key for every position.
	 */
	public String getGroupKey(int position) {
		return "all_all_gz";
	}

	/**
	 * Positions 1 to 3 each select a stat key carrying the game id and the click time; any other
	 * position records nothing.
	 */
	public void trackOpenButton(int position, int gameId) {
		final long beginTime = System.currentTimeMillis();
		switch (position) {
		case 1:
			StatManager.getInstance().incrementCount(
					"btn_open`xqy_kc_gz_tz`" + gameId
							+ "`" + beginTime);
			break;
		case 2:
			StatManager.getInstance().incrementCount(
					"btn_open`xqy_lbfh_gz_tz`" + gameId
							+ "`" + beginTime);
			break;
		case 3:
			StatManager.getInstance().incrementCount(
					"btn_open`xqy_anb_gz_tz`" + gameId + "`"
							+ beginTime);
			break;
		default:
			break;
		}
	}

	/**
	 * Same position mapping as trackOpenButton, but the key ends after the game id with no
	 * timestamp.
	 */
	public void trackInstallButton(int position, int gameId) {

		switch (position) {
		case 1:
			StatManager
					.getInstance()
					.incrementCount(
							"btn_install`xqy_kc_gz_tz`"
									+ gameId + "`");
			break;
		case 2:
			StatManager
					.getInstance()
					.incrementCount(
							"btn_install`xqy_lbfh_gz_tz`"
									+ gameId + "`");
			break;
		case 3:
			StatManager.getInstance().incrementCount(
					"btn_install`xqy_anb_gz_tz`" + gameId
							+ "`");
			break;
		default:
			break;
		}
	}

	/**
	 * Same three positions as the other trackers; the key carries only the game id.
	 */
	public void trackEnterGameButton(int position, int gameId) {
		switch (position) {
		case 1:
			StatManager
					.getInstance()
					.incrementCount(
							"btn_entergame`xqy_kc_gz_tz`"
									+ gameId + "`");
			break;
		case 2:
			StatManager
					.getInstance()
					.incrementCount(
							"btn_entergame`xqy_lbfh_gz_tz`"
									+ gameId + "`");
			break;
		case 3:
			StatManager.getInstance().incrementCount(
					"btn_entergame`xqy_anb_gz_tz`"
							+ gameId + "`");
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up the row under the ucid of the user logged in now, so the answer follows the current
	 * user.
	 */
	public boolean isFollowed(int gameId) {
		int ucId = BrivoViaClientApplication.getAppInstance().getUserInfo()
				.getUcid();
		return getGameTable().isFollowedByUser(gameId, ucId);
	}

	public HashMap<Integer, Boolean> getFollowStates(int[] gameIds) {
		return getGameTable().queryFollowStates(gameIds);
	}

	/**
	 * Never returns null: a null result from the table becomes an empty list, so callers can
	 * iterate directly.
	 */
	public ArrayList<InterestedGame> getFollowedGames() {
		ArrayList<InterestedGame> games = getGameTable().queryAll();
		return games == null ? new ArrayList<InterestedGame>(0) : games;
	}

	public ArrayList<InterestedGame> getGamesByKey(String key) {
		ArrayList<InterestedGame> games = getGameTable().queryByKey(key);
		return games == null ? new ArrayList<InterestedGame>(0) : games;
	}

	/**
	 * Resolves the table service once and caches it; the other methods reach the table only
	 * through this getter.
	 */
	private FollowGameService getGameTable() {
		if (interestedGameTable == null) {
			interestedGameTable = ServiceLocator
					.getService(FollowGameService.class);
		}
		return interestedGameTable;
	}

	private GiftDao getMessageTable() {
		if (messageTable == null) {
			messageTable = ServiceLocator.getService(GiftDao.class);
		}
		return messageTable;
	}

	/**
	 * [{ gameId: xx, hasPkg: 0 }]
	 */
	private JSONArray buildLocalStateArray() {
		// Returns null when nothing is followed, which makes requestServerEvents send nothing;
		// otherwise one object per followed game.
		FollowGameService interestedGameTable = getGameTable();
		ArrayList<InterestedGame> interestedGames = interestedGameTable
				.queryAll();
		if (interestedGames == null || interestedGames.size() <= 0) {
			return null;
		}
		DownloadManager2 downloadManager = ServiceLocator
				.getService(DownloadManager2.class);
		InstalledPackageCache appCache = BrivoViaClientApplication
				.getAppInstance().getInstalledPackageCache();
		JSONArray retArray = new JSONArray();
		for (InterestedGame interestedGame : interestedGames) {
			JSONObject jo = new JSONObject();
			// hasPkg is 1 if any of three sources knows the package, checked in order and stopping
			// at the first hit: an apk event already shown, a download record, then an installed
			// package. For example, a game whose id is in notifiedApkIds reports 1 without
			// querying the download manager.
			boolean hasPkg = notifiedApkIds.contains(String
					.valueOf(interestedGame.gameId));
			if (hasPkg == false) {
				hasPkg = downloadManager.hasDownloadRecord(interestedGame.gameId);
			}
			if (hasPkg == false) {
				hasPkg = appCache.isGameInstalled(interestedGame.gameId);
			}
			// A JSON error drops only this game's entry; the loop goes on with the rest.
			try {
				jo.put("gameId", interestedGame.gameId);
				jo.put("hasPkg", hasPkg ? 1 : 0);
				retArray.put(jo);
			} catch (JSONException e) {
				Logger.error(
						"Interest#add gameId error in getInterestedGameLocalState# gameId:%d, exception:%s",
						interestedGame.gameId, e);
			}
		}
		return retArray;
	}

	/**
	 * Sends the local state array to the server; the response comes back to this object's
	 * onRequestFinished or onRequestError under request type 3501.
	 */
	private void requestServerEvents(Context context) {
		JSONArray jsonArray = buildLocalStateArray();
		if (jsonArray == null) {
			return;
		}
		String phoneId = JsonUtils.getDeviceImei(getContext());
		try {
			// A missing device id is sent as an empty string, and the separate flag argument is 1
			// only when an id was found.
			phoneId = phoneId == null ? "" : phoneId;
			BrivoViaClientApplication app = BrivoViaClientApplication
					.getAppInstance();
			RequestManager rm = app.getRequestManager();
			// The last-post time defaults to now when no response has stored one yet; versionCode
			// comes from this app's own package info.
			Request req = ApiRequestFactory.createNetGameInfoListRequest(
					jsonArray.toString(),
					JsonUtils.getDeviceImei(getContext()) != null ? 1 : 0,
					app.getPreferences().getLong(
							"pre_key_last_post_interested_game_time",
							System.currentTimeMillis()), phoneId, Build.MODEL,
					getContext().getPackageManager().getPackageInfo(
							getContext().getPackageName(), 0).versionCode,
					NetworkUtils2.getInstance().getNetworkType());
			rm.execute(req, this);
		} catch (Exception e) {
			Logger.error(
					"Interest#request check game events from server error# exception:"
							+ e);
		}
	}

	/**
	 * Ignores a null bundle or an empty data string; otherwise scene, game and apk events are
	 * processed in that order before the response time is saved.
	 */
	private void handleEventResponse(Bundle bundle) {
		if (bundle != null) {
			try {
				String result = bundle.getString("data");
				if (!TextUtils.isEmpty(result)) {
					JSONObject jo = new JSONObject(result);
					// process scene events
					processSceneEvents(getContext(), jo);
					// process game events
					processGameEvents(getContext(), jo);
					// process apk events
					processApkEvents(getContext(), jo);

					// The saved reqTime becomes the last-post time of the next request. It is
					// written only after the three processors return, so an exception they do not
					// catch leaves the old time in place.
					long reqTime = JsonUtils2.getLongValue(jo, "reqTime");
					SharedPreferences.Editor editor = BrivoViaClientApplication
							.getAppInstance().getPreferences().edit();
					editor.putLong(
							"pre_key_last_post_interested_game_time",
							reqTime);
					editor.commit();

				}
			} catch (Exception e) {
				Logger.error("Interest#response check game events from server error# exception:"
						+ e);
			}
		}
	}

	@Deprecated
	public synchronized void syncWithServer(Context context) {

		requestServerEvents(context);

	}

	/**
	 * A missing sceneList makes getJSONArray throw, which is logged and ends this step without
	 * affecting the game and apk steps.
	 */
	private void processSceneEvents(Context context, JSONObject jo) {
		try {
			JSONArray jal = jo.getJSONArray("sceneList");
			if (jal != null) {
				int al = jal.length();
				for (int i = 0; i < al; i++) {
					JSONObject jsonObject = jal.getJSONObject(i);
					if (jsonObject != null) {

						long sceneId = -1;
						if (jsonObject.has("sceneId")) {
							sceneId = JsonUtils2.getLongValue(jsonObject,
									"sceneId");
						}
						int gameId = -1;
						if (jsonObject.has("gameId")) {
							gameId = jsonObject.getInt("gameId");
						}
						int sort = -1;
						// The daily counter is charged as soon as a gameId is present, before
						// sceneId is checked, so an entry lacking sceneId still uses one of the
						// day's slots.
						if (gameId != -1) {
							sort = checkSceneLimit(gameId);
						}
						String msg1 = "";
						String msg2 = "";
						if (sort != -1) {
							if (gameId > 0 && sceneId != -1) {
								if (jsonObject.has("msg1")) {
									msg1 = jsonObject.getString("msg1");
								}
								if (jsonObject.has("msg2")) {
									msg2 = jsonObject.getString("msg2");
								}
								StatManager.getInstance().incrementCount(
										"noti_receive`gz_lbfh`"
												+ sceneId + "`");
								// The notification id is built from the game id, 2 and the daily
								// count returned by checkSceneLimit.
								int notifyId = NotificationHelper
										.buildNotificationId(gameId,
												2, sort);
								NotificationHelper.showNotificationWithParams(
										3,
										"/gift/detail.html?pagetype=game_article&sceneId="
												+ sceneId + "&gameId=" + gameId,
										msg1, msg2, notifyId, notifyId,
										2, sceneId,
										gameId, null, 0, "");
								// The second message also becomes the followed game's stored
								// summary.
								updateSummary(gameId, msg2);
								StatManager.getInstance().incrementCount(
										"noti_display`gz_lbfh`" + sceneId
												+ "`");
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			Logger.warn("Interest#process scene events failed# exception: " + e);
		}
	}

	/**
	 * Counts the scene notifications of a game for today, at most two a day.
	 * 
	 * @return the new count, or -1 if the daily limit is reached
	 */
	private int checkSceneLimit(int gameId) {
		BrivoViaClientApplication app = BrivoViaClientApplication
				.getAppInstance();
		// The preference holds "<date>_<count>"; the parsing below takes the first six characters
		// as the date and the text from index 7 as the count, so it depends on formatDate
		// returning six characters.
		String cacheKey = "pre_key_scene_limit_count_" + gameId;
		String cache = app.getPreferences().getString(cacheKey, "");
		String today = JsonUtils2.formatDate(System.currentTimeMillis());
		int alreadyCount = 0;
		// Worked cases: no value stores today_1 and returns 1; today_1 stores today_2 and returns
		// 2; today_2 returns -1 without writing; a value from an earlier day resets to today_1.
		if ((today + "_2").equals(cache)) {
			Logger.info("Interest#it is 2 times now# gameId:" + gameId);
		} else {
			if (!"".equals(cache)) {
				if (today.equals(cache.substring(0, 6))) {
					alreadyCount = Integer.parseInt(cache.substring(7));
				} else {
					alreadyCount = 0;
				}
			}
			SharedPreferences.Editor edit = app.getPreferences().edit();
			alreadyCount += 1;
			edit.putString("pre_key_scene_limit_count_" + gameId,
					today + "_" + alreadyCount).commit();
			Logger.info("Interest#could process this event# alreadyCount:"
					+ alreadyCount);
			return alreadyCount;
		}

		return -1;
	}

	/**
	 * Only entries with eventId, a positive gameId and beginTime schedule anything; an absent msg1
	 * or msg2 stays null here, unlike the empty-string defaults used for scenes and apks.
	 */
	private void processGameEvents(Context context, JSONObject jo) {
		try {
			JSONArray jal = jo.getJSONArray("eventList");
			if (jal != null) {
				int al = jal.length();
				for (int i = 0; i < al; i++) {
					JSONObject jsonObject = jal.getJSONObject(i);
					if (jsonObject != null) {
						long eventId = -1;
						if (jsonObject.has("eventId")) {
							eventId = JsonUtils2.getLongValue(jsonObject,
									"eventId");
						}
						int gameId = -1;
						if (jsonObject.has("gameId")) {
							gameId = jsonObject.getInt("gameId");
						}
						long beginTime = -1;
						if (jsonObject.has("beginTime")) {
							beginTime = JsonUtils2.getLongValue(jsonObject,
									"beginTime");
						}
						String msg1 = null;
						if (jsonObject.has("msg1")) {
							msg1 = jsonObject.getString("msg1");
						}
						String msg2 = null;
						if (jsonObject.has("msg2")) {
							msg2 = jsonObject.getString("msg2");
						}
						if (eventId != -1 && gameId > 0 && beginTime != -1) {
							StatManager
									.getInstance()
									.incrementCount(
											"noti_receive`gz_kc`"
													+ eventId + "`");
							final long now = System.currentTimeMillis();
							NetGameNotificationInfo info = new NetGameNotificationInfo();
							// The start alarm, type 1, is set only while the event has not begun.
							if (now < beginTime) {
								info.url = "/game/detail.html?pagetype=game_detail&gameId="
										+ gameId;
								info.title = msg1;
								info.content = msg2;
								info.gameId = gameId;
								info.targetId = eventId;
								info.alarmType = 1;
								info.status = 0;
								info.getGiftTime = beginTime;
								ContentValues values = new ContentValues();
								values.put("title", msg1);
								values.put("content", msg2);
								values.put("get_gift_time", beginTime);
								NotificationHelper.updateNotifyAndSetAlarm(
										context, values, info);
							}

							// one hour before the event starts
							long imminentTime = beginTime
									- 3600000L;
							// The same info object is reused as a type 4 reminder. Example: with
							// beginTime two hours ahead both alarms are set; with it thirty
							// minutes ahead only the start alarm is set, because the reminder time
							// has already passed.
							if (now < imminentTime) {
								info.alarmType = 4;
								info.getGiftTime = imminentTime;
								ContentValues values = new ContentValues();
								values.put("title", msg1);
								values.put("content", msg2);
								values.put("get_gift_time", imminentTime);
								NotificationHelper.updateNotifyAndSetAlarm(
										context, values, info);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			Logger.error("Interest#processGameEvents failed# exception: " + e);
		}
	}

	/**
	 * Each entry with a positive gameId shows one notification whose id is built from the game id,
	 * 3 and 0, and updates the game's summary. The game is also recorded as notified, so
	 * buildLocalStateArray reports hasPkg 1 for it from then on.
	 */
	private void processApkEvents(Context context, JSONObject jo) {
		try {
			JSONArray jal = jo.getJSONArray("apkList");
			if (jal != null) {
				int len = jal.length();
				for (int i = 0; i < len; i++) {
					JSONObject jsonObject = jal.getJSONObject(i);
					if (jsonObject != null) {

						int gameId = -1;
						if (jsonObject.has("gameId")) {
							gameId = jsonObject.getInt("gameId");
						}
						String msg1 = "";
						if (jsonObject.has("msg1")) {
							msg1 = jsonObject.getString("msg1");
						}
						String msg2 = "";
						if (jsonObject.has("msg2")) {
							msg2 = jsonObject.getString("msg2");
						}

						if (gameId > 0) {
							StatManager.getInstance().incrementCount(
									"noti_receive`gz_azb`" + gameId
											+ "`");
							int notifyId = NotificationHelper
									.buildNotificationId(gameId,
											3, 0);
							NotificationHelper.showNotificationWithParams(
									3,
									"/game/detail.html?pagetype=game_detail&gameId="
											+ gameId, msg1, msg2, notifyId,
									notifyId, 3, -1L,
									gameId, null, 0, "");
							updateSummary(gameId, msg2);
							// remember that this game's apk was notified
							markApkNotified(gameId);
							StatManager.getInstance().incrementCount(
									"noti_display`gz_azb`" + gameId + "`");
						}
					}
				}
			}
		} catch (JSONException e) {
			Logger.error("Interest#process Apk Events failed# exception:" + e);
		}
	}

	private void markApkNotified(int gameId) {
		notifiedApkIds.add(String.valueOf(gameId));
		saveNotifiedApkList();
	}

	/**
	 * Rewrites the whole set as ids each followed by a comma, e.g. {3, 7} becomes "3,7," in
	 * HashSet iteration order; the constructor reads this format back.
	 */
	private void saveNotifiedApkList() {
		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = notifiedApkIds.iterator();
		while (iterator.hasNext()) {
			sb.append(iterator.next() + ",");
		}
		String notifiedList = sb.toString();
		Logger.info("Interest#syncApkNotifyListToPref: " + notifiedList);

		SharedPreferences sp = BrivoViaClientApplication.getAppInstance()
				.getPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("pre_key_apk_notified_list", notifiedList);
		editor.commit();
	}

	/**
	 * Writes the summary column of the row matched by game id.
	 */
	public void updateSummary(int gameId, String summary) {
		FollowGameService interestedGameTable = getGameTable();
		ContentValues values = new ContentValues();
		values.put("summary", summary);
		interestedGameTable.updateById(values, gameId);
	}

	/**
	 * Returns -1 on every path. An existing row for the same ucId and gameId is kept rather than
	 * inserted again, yet the follow message is still posted when notify is true, carrying
	 * isFollow true.
	 */
	int followGame(InterestedGame interestedGame, boolean notify) {
		if (interestedGame == null) {
			return -1;
		} else {
			FollowGameService interestedGameTable = getGameTable();
			ArrayList<InterestedGame> results = interestedGameTable
					.queryByUcIdAndGameId("" + interestedGame.ucId,
							"" + interestedGame.gameId);
			if (results != null && results.size() != 0) {
				Logger.error(
						"Interest#already has this game in interested game table# gameId:"
								+ interestedGame.gameId);
			} else {
				interestedGameTable.insert(interestedGame);
				Logger.info("Interest#add to interested game table complete!# gameId:"
						+ interestedGame.gameId);

			}
			if (notify) {

				JSONArray add = InterestManager.toJsonArrayForGame(
						interestedGame.gameId, interestedGame.packageName, true);
				BrivoViaClientApplication
						.getAppInstance()
						.getEventBus()
						.sendMessage(Message3.MessageType.FOLLOW_STATE_CHANGE, add,
								3);
			}
		}

		return -1;
	}

	/**
	 * single follow game on Server
	 */
	public void followGameOnServer(final InterestedGame interestedGame,
			final boolean notify, final ResultCallback callback) {
		// A null game returns without calling the callback, so the caller gets no result at all.
		if (interestedGame == null) {
			return;
		}
		// A ucId of 0 is replaced by the current user's before the request, so the later local
		// insert stores the game under that user.
		if (interestedGame.ucId == 0) {
			interestedGame.ucId = BrivoViaClientApplication.getAppInstance()
					.getUserInfo().getUcid();
		}
		// Nothing is written locally here; FollowRequestCallback inserts the game only after the
		// server reports success.
		Request req = ApiRequestFactory.createFollowGameRequest(""
				+ interestedGame.gameId);
		BrivoViaClientApplication.getAppInstance().getRequestManager()
				.execute(req, new FollowRequestCallback(this, interestedGame, notify, callback));
	}

	/**
	 * batch follow games
	 * 
	 * @param interestedGames
	 * @param notify
	 * @return
	 */
	public int followGames(ArrayList<InterestedGame> interestedGames,
			boolean notify) {
		// Unlike followGame, no lookup runs before the insert, and the message uses each game's
		// own isFollow field. A null or empty list does nothing; -1 is returned either way.
		if (interestedGames != null && interestedGames.size() != 0) {
			FollowGameService interestedGameTable = getGameTable();
			interestedGameTable.insertAll(interestedGames);
			if (notify) {
				JSONArray add = InterestManager
						.toJsonArray(interestedGames);
				BrivoViaClientApplication
						.getAppInstance()
						.getEventBus()
						.sendMessage(Message3.MessageType.FOLLOW_STATE_CHANGE, add,
								3);
			}
		}
		return -1;
	}

	/**
	 * 取消关注
	 */
	final boolean followGameLocal(Context context, int gameId, String pkg,
			boolean notify) {
		// Deletes the current user's row for this game, cancels its notifications with 6 for VIP
		// users and 1 otherwise, and posts isFollow false when notify is set.
		boolean ret = true;
		int ucId = BrivoViaClientApplication.getAppInstance().getUserInfo()
				.getUcid();
		InterestManager manager = InterestManager.getInstance();
		// The row is deleted before notifications are cancelled. The method returns false when no
		// row matches the current user and this game.
		int deleteCounts = manager.deleteInterestedGame("" + ucId,
				"" + gameId);

		NotificationHelper.cancelNotifications(context, gameId,
				BrivoViaClientApplication.getAppInstance().getUserInfo()
						.isVip() ? 6
						: 1);

		if (notify) {
			JSONArray add = InterestManager.toJsonArrayForGame(gameId, pkg,
					false);
			BrivoViaClientApplication
					.getAppInstance()
					.getEventBus()
					.sendMessage(Message3.MessageType.FOLLOW_STATE_CHANGE, add,
							3);
		}

		if (deleteCounts <= 0) {
			ret = false;
		}

		return ret;
	}

	/**
	 * 取消关注
	 */
	int unfollowGames(Context context,
			ArrayList<InterestedGame> interestedGames, boolean notify) {

		// Returns the number of rows deleted for the current user; a null or empty list returns 0
		// without touching anything.
		int ret = 0;
		if (interestedGames == null || interestedGames.size() == 0) {
			return 0;
		}
		int ucId = BrivoViaClientApplication.getAppInstance().getUserInfo()
				.getUcid();
		InterestManager manager = InterestManager.getInstance();
		String gameIds[] = new String[interestedGames.size()];
		for (int i = 0; i < interestedGames.size(); i++) {
			gameIds[i] = "" + interestedGames.get(i).gameId;
		}
		int deleteCounts = manager.deleteInterestedGames("" + ucId, gameIds);
		ret = deleteCounts;

		// isFollow is cleared before toJsonArray runs below, so the posted message reports every
		// game as unfollowed; moving this loop after the message would report their old state.
		for (InterestedGame game : interestedGames) {
			game.isFollow = false;
			NotificationHelper.cancelNotifications(context, game.gameId,
					1);
		}

		if (notify) {

			JSONArray remove = InterestManager
					.toJsonArray(interestedGames);
			BrivoViaClientApplication
					.getAppInstance()
					.getEventBus()
					.sendMessage(Message3.MessageType.FOLLOW_STATE_CHANGE, remove,
							3);
		}
		return ret;
	}

	/**
	 * Delegates to followGameLocal, so it deletes the local row; the boolean result is dropped.
	 */
	public void followGameWithSync(Context context, int gameId, String pkg,
			boolean notify) {
		followGameLocal(context, gameId, pkg, notify);
	}

	/**
	 * Sends an unfollow request for this one game; FollowGameListener receives the response
	 * together with the callback, context and notify flag.
	 */
	public void checkFollowOnServer(Context context, final int gameId,
			String pkg, final boolean notify, ResultCallback callback) {
		Request req = ApiRequestFactory.createUnfollowGameRequest("" + gameId);
		BrivoViaClientApplication.getAppInstance().getRequestManager()
				.execute(req, new FollowGameListener(this, callback, context, notify));
	}

	public void unfollowGamesOnServer(Context context,
			final ArrayList<InterestedGame> games, final boolean notify,
			ResultCallback callback) {
		// Ids are joined with a trailing comma, e.g. games 3 and 7 give "3,7,"; an empty list
		// reports success at once and sends no request.
		String gameIds = "";
		for (InterestedGame interestedGame : games) {
			gameIds += interestedGame.gameId + ",";
		}
		if (TextUtils.isEmpty(gameIds)) {
			callback.onSuccess(2000000, "interested game list is empty");
			return;
		}
		Request req = ApiRequestFactory.createUnfollowGameRequest("" + gameIds);
		BrivoViaClientApplication
				.getAppInstance()
				.getRequestManager()
				.execute(req,
						new FollowBatchListener(this, callback, context, notify));
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {

		// Only request type 3501, the event sync, is handled; other types routed here are ignored.
		switch (request.getRequestType()) {
		case 3501:
			handleEventResponse(resultData);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {

		// Errors go to the same handler, so an error bundle carrying a data string is processed
		// like a success; a null bundle is ignored there.
		switch (request.getRequestType()) {
		case 3501:
			handleEventResponse(resultData);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the FOLLOW_STATE_CHANGE payload, one object per game in list order, from each game's
	 * current isFollow.
	 */
	public static JSONArray toJsonArray(ArrayList<InterestedGame> games) {
		JSONArray array = new JSONArray();
		for (InterestedGame interestedGame : games) {
			array.put(InterestManager.toJsonObject(interestedGame.gameId,
					interestedGame.packageName, interestedGame.isFollow));
		}
		return array;
	}

	public static JSONArray toJsonArrayForGame(int gameId, String pkg,
			boolean isFollow) {
		JSONArray array = new JSONArray();
		array.put(toJsonObject(gameId, pkg, isFollow));
		return array;
	}

	/**
	 * Same single-element array as toJsonArrayForGame plus a code field; a failure adding it is
	 * logged and the array is still returned without it.
	 */
	public static JSONArray toJsonArrayWithCode(int gameId, String pkg,
			boolean isFollow, int code) {
		JSONArray array = new JSONArray();
		JSONObject object = toJsonObject(gameId, pkg, isFollow);
		try {
			object.put("code", code);
		} catch (JSONException e) {
			Logger.info(e);
		}
		array.put(object);
		return array;
	}

	/**
	 * Produces {gameId, pkgName, isFollow}, the shape fromJsonArray reads back; with org.json a
	 * null pkg leaves pkgName out, and a JSON error returns the partly filled object.
	 */
	public static JSONObject toJsonObject(int gameId, String pkg,
			boolean isFollow) {
		JSONObject object = new JSONObject();
		try {
			object.put("gameId", gameId);
			object.put("pkgName", pkg);
			object.put("isFollow", isFollow);
		} catch (JSONException e) {
			Logger.debug(e);
		}
		return object;
	}

	/*
	 * Handles the follow messages delivered in the bundle
	 */
	public void handleFollowMessages(Bundle data) {
		// The class loader is set before the list is read so the parcelled entries can be
		// unpacked.
		if (data != null) {
			data.setClassLoader(InterestedGame.class.getClassLoader());
			List<NetGameNotificationInfo> netGifts = new ArrayList<NetGameNotificationInfo>();
			ArrayList<FollowMessage> books = data.getParcelableArrayList("list");
			if (books != null) {
				int size = books.size();
				// Every message uses sort 6, which feeds the notification id, the alarm type set
				// by toNotification and the stored-gift query below.
				int sort = 6;
				for (int i = 0; i < size; i++) {
					FollowMessage followMessage = books.get(i);
					NetNotifyInfo netGameNotificationInfo = new NetNotifyInfo();
					netGameNotificationInfo.level = followMessage.gameId;
					netGameNotificationInfo.title = followMessage.title;
					netGameNotificationInfo.body = followMessage.summary;
					netGameNotificationInfo.location = followMessage.targetLocation;
					netGameNotificationInfo.endTime = JsonUtils2
							.parseTime(followMessage.displayTime);
					netGameNotificationInfo.ucId = BrivoViaClientApplication
							.getAppInstance().getUserInfo().getUcid();
					netGameNotificationInfo.sortOrder = sort;
					netGameNotificationInfo.count = NotificationHelper
							.buildNotificationId(
									netGameNotificationInfo.level,
									netGameNotificationInfo.sortOrder, 0);
					netGameNotificationInfo.status = 0;
					netGameNotificationInfo.typeId = String
							.valueOf(followMessage.typeId);
					// Messages whose display time parses to a positive value go to the gift flow
					// below; the rest are shown at once.
					if (netGameNotificationInfo.endTime > 0) {
						netGifts.add(toNotification(netGameNotificationInfo));
					} else {
						NotificationHelper
								.showNotification(netGameNotificationInfo);
					}

				}
				// The new gifts are passed along with those already stored for this user and sort
				// 6, then the notifications are refreshed from them.
				if (netGifts.size() > 0) {
					int ucId = BrivoViaClientApplication.getAppInstance()
							.getUserInfo().getUcid();
					GiftDao messageTable = getMessageTable();
					List<NetGameNotificationInfo> gifts = messageTable
							.queryByUser(ucId, sort);
					BookGiftManager.getInstance().reportReceived(netGifts,
							gifts, null);
					BookGiftManager.getInstance().refreshNotifications(
							getContext(), netGifts, messageTable, sort);
				}
			}
		}
	}

	/**
	 * Copies the fields across one to one; sortOrder becomes alarmType, so gifts from
	 * handleFollowMessages carry type 6.
	 */
	private NetGameNotificationInfo toNotification(NetNotifyInfo info) {
		NetGameNotificationInfo gift = new NetGameNotificationInfo();
		gift.gameId = info.level;
		gift.title = info.title;
		gift.content = info.body;
		gift.url = info.location;
		gift.getGiftTime = info.endTime;
		gift.ucId = info.ucId;
		gift.alarmType = info.sortOrder;
		gift.status = info.status;
		gift.typeId = info.typeId;
		// targetId is filled from startTime.
		gift.targetId = info.startTime;
		return gift;
	}

	/**
	 * removeByKey returns the removed games; each is flagged unfollowed and its alarms are
	 * cancelled, then one message lists them all with isFollow false.
	 */
	public void cancelFollow(String subType) {
		FollowGameService interestedGameTable = getGameTable();
		ArrayList<InterestedGame> games = interestedGameTable
				.removeByKey(subType);
		for (InterestedGame game : games) {
			game.isFollow = false;
			Logger.info("%s game: %s cancel follow status", "Follow#", game.gameId);
			// remove alarms
			NotificationHelper.cancelNotifications(
					BrivoViaClientApplication.getAppInstance(), game.gameId,
					1);
		}
		JSONArray remove = InterestManager.toJsonArray(games);
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.sendMessage(Message3.MessageType.FOLLOW_STATE_CHANGE, remove, 3);
	}

	public int deleteInterestedGames(String ucId, String[] gameIds) {

		return getGameTable().deleteByUcIdAndGameIds(ucId, gameIds);
	}

	public int deleteInterestedGame(String ucId, String gameId) {

		return getGameTable().deleteByUcIdAndGameId(ucId, gameId);
	}

	public int countAll() {
		return getGameTable().count();
	}

	public void notifyFollowStateChanged(ArrayList<InterestedGame> games) {
		JSONArray array = InterestManager.toJsonArray(games);
		BrivoViaClientApplication.getAppInstance().getEventBus()
				.sendMessage(Message3.MessageType.FOLLOW_STATE_CHANGE, array, 3);
	}

	/**
	 * Reverses toJsonObject, with opt defaults of 0, an empty string and false for absent fields;
	 * a JSONException stops the loop and returns the games read so far.
	 */
	public static ArrayList<InterestedGame> fromJsonArray(JSONArray array) {
		ArrayList<InterestedGame> games = new ArrayList<InterestedGame>();
		try {
			for (int i = 0; i < array.length(); i++) {

				InterestedGame game = new InterestedGame();
				game.gameId = ((JSONObject) array.get(i)).optInt("gameId");
				game.packageName = ((JSONObject) array.get(i))
						.optString("pkgName");
				game.isFollow = ((JSONObject) array.get(i))
						.optBoolean("isFollow");
				games.add(game);
			}
		} catch (JSONException e) {
			Logger.info(e);
		}
		return games;
	}

	/**
	 * Falls back to the application object the first time and caches it.
	 */
	private Context getContext() {
		if (context == null) {
			context = BrivoViaClientApplication.getAppInstance();
		}
		return context;
	}

	/**
	 * Cancels notifications for every followed game, then cancelFollow with key "0" removes the
	 * matching rows and posts the change.
	 */
	public void clearFollows(Context context) {
		ArrayList<InterestedGame> games = getFollowedGames();
		for (InterestedGame interestedGame : games) {
			NotificationHelper.cancelNotifications(
					BrivoViaClientApplication.getAppInstance(),
					interestedGame.gameId, 1);
		}
		this.cancelFollow(String.valueOf("0"));

		this.countAll();
	}
}
