/*
 * Keeps the in-memory set of installed third-party packages and the subset that has saved game
 * ids, and drives the network requests that fill and use that data. Construction scans installed
 * packages, joins them with the game-id JSON saved under pref_game_id_info, and registers for
 * alarms, notify commands and SD-card events. Alarms decide through shouldRun and runTask when to
 * request game ids, upload game info or upload the app list. Responses return through
 * onRequestFinished and onRequestError, which hand most results to background tasks. The lock
 * serialises read-modify-write of the saved game-id JSON and request building from gameInfoList,
 * and a null gameInfoList means no saved game info has been loaded yet.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.pojo.InstalledGameInfo;
import app.velritia.cn.model.pojo.NotifyCommand;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstalledGamesManager implements RequestManager.RequestListener,AlarmCallback,MessageListener,NotifyHandler{
	
	/**当前设备上安装的所有应用(非系统应用)*/
    private ArrayList<InstalledGameInfo> installedList = new ArrayList<InstalledGameInfo>(0);
    /**
     * Holds the same InstalledGameInfo objects as installedList, keyed by package name; both are
     * replaced together on each rescan.
     */
    Map<String, InstalledGameInfo> installedMap = new HashMap<String,InstalledGameInfo>(0);
    
    /**已安装的游戏并且带有game_id的列表*/
	ArrayList<InstalledGameInfo> gameInfoList = null;
	/**
	 * Stays null until saved game info is loaded or an SD-card event rebuilds it; runTask and
	 * onRequestError treat null as game ids never obtained.
	 */
	Map<String , InstalledGameInfo> gameInfoMap = null;
	/**
	 * Result of the last collection in fetchAppList, kept until an upload succeeds so the hash of
	 * its element 1 can be stored.
	 */
	private String[] appListCache = null;
	
	/** 已保存游戏信息的读写锁 */
	final ReentrantLock lock = new ReentrantLock();	
	
	/** 符合 过滤规则 的包名 */
	private ArrayList<String> excludedPrefixes;
	
	/**
	 * Set first in the constructor because the following steps read it for preferences, the
	 * package manager and the package scan.
	 */
	BrivoViaClientApplication app;
	/**
	 * Scanning and loading finish before any registration, so callbacks that arrive after
	 * construction see filled collections.
	 */
	public InstalledGamesManager() {
		app = BrivoViaClientApplication.getAppInstance();
		// Must be loaded before initInstalledGames, since the package scan filters through
		// isExcludedPackage; a null result disables that filter.
		excludedPrefixes = InstalledPackageCache.loadFilteredPkgNames(app);
		initInstalledGames();
		
		// Registers for the CODE_SY02 notify command, three alarm types and both SD-card events;
		// these arrive at handle, shouldRun/runTask and onReceiveMessage.
		NotifyCenter.getInstance().register(NotifyCenter.CODE_SY02, this);
		AlarmScheduler.getInstance().addCallback(1001, this);
		AlarmScheduler.getInstance().addCallback(1007, this);
		AlarmScheduler.getInstance().addCallback(1010, this);
		
		BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.SD_CARD_MOUTED, this);
		BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.SD_CARD_EJECT, this);
	}
	
	/**
	 * Keeps packages that are not system apps, not under this app's own package-name prefix and
	 * not under an excluded prefix, then assigns the new collections before loadSavedGameInfo
	 * joins saved game ids onto those same objects.
	 */
	public void initInstalledGames(){
		Logger.log("Pkg#InstalledGamesManager start initInstalledGameInfoListAndMap",new Object[0]);
		
		List<PackageInfo> packages = null;
    	PackageManager pm = app.getPackageManager();
    	// A missing package manager or a null result gives an empty scan instead of an exception.
    	if (pm != null) {
    		packages = pm.getInstalledPackages(0);
        }
    	if (packages == null){
    		packages = new ArrayList<PackageInfo>();
    	}
    	
    	int size = packages.size();
    	ArrayList<InstalledGameInfo> outInstalledList = new ArrayList<InstalledGameInfo>(size);
    	Map<String, InstalledGameInfo> outInstalledMap = new HashMap<String,InstalledGameInfo>(size);
    	
    	boolean isOpenLink = false;
    	InstalledGameInfo ini = null;
    	for (PackageInfo info: packages) {
    		if (isThirdPartyApp(info) && !isExcludedPackage(info.packageName)) {
    			isOpenLink = false;
    			ini = new InstalledGameInfo(info,isOpenLink);
    			outInstalledList.add(ini);
    			outInstalledMap.put(info.packageName, ini);
    		}
    	}
    	
    	// The fields are swapped only after the whole scan completes.
    	this.installedList = outInstalledList;
    	this.installedMap = outInstalledMap;
    	
    	loadSavedGameInfo(outInstalledMap);
		
    	Logger.log("Pkg#InstalledGamesManager end initInstalledGameInfoListAndMap",new Object[0]);
	}
	
	/**
	 * Rebuilds gameInfoList and gameInfoMap from the saved JSON, whose keys are package names plus
	 * bookkeeping time keys; only keys present in pMap are kept, so uninstalled packages and the
	 * time keys drop out.
	 */
	private void loadSavedGameInfo(Map<String, InstalledGameInfo> pMap) {
		Logger.log("Pkg#InstalledGamesManager start initInstalledGameInfo",new Object[0]);
		
		try {
			String aJsonString = app.getPreferences().getString("pref_game_id_info", "");
			// With no saved JSON the method returns before creating the collections, leaving
			// gameInfoList as it was, null on the first load, which runTask and onRequestError
			// read as game ids not yet obtained.
			if (TextUtils.isEmpty(aJsonString)) {
				return;
			}
			JSONObject aJsonObj = new JSONObject(aJsonString);
			gameInfoList = new ArrayList<InstalledGameInfo>(0);
			gameInfoMap = new HashMap<String , InstalledGameInfo>(0);
			
			Iterator<String> iterator = aJsonObj.keys();
			while(iterator.hasNext()){    		
	    		String key = iterator.next();
	    		if (pMap.containsKey(key)){
	    			InstalledGameInfo info = pMap.get(key);
	    			applyGameInfo(aJsonObj, info);
	    			gameInfoList.add(info);
					gameInfoMap.put(key, info);
	    		} 
	    		else if (!"existing_gids_last_update_time".equals(key) && !GameIdByPackageOperation.KEY_GID_EFFECTIVE_TIME.equals(key)) {
	    		}
	    	}
			
			// Listeners are notified only when at least one installed package matched; a parse
			// failure is logged and can leave partly filled collections.
			if (gameInfoList.size() > 0){
				BackProcMessenger.sendParcelableList(Message3.MessageType.GAMES_INFO_FOR_INSTALLED_GAMES_LOADED.ordinal(), gameInfoList);
				BackProcMessenger.sendParcelable(Message3.MessageType.NOTIFY_INSTALLED_GAME_CHANGED.ordinal(), null);
			}
		} catch (Exception e) {
			Logger.logError("Pkg#InstalledGamesManager initInstalledGameInfo Exception:"+e);
		}

		Logger.log("Pkg#InstalledGamesManager end initInstalledGameInfo",new Object[0]);
	}
	
	/**
     * 判断某packgeinfo是不是第三方应用
     * @param info
     * @return
     */
    private boolean isThirdPartyApp(PackageInfo info) {
    	boolean isSystem = false;
    	String pkgName = info.packageName;
    	// A null applicationInfo counts as non-system; any package whose name starts with this
    	// app's own package name, this app included, is rejected as well.
    	if(info.applicationInfo != null && ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)){
    		isSystem =true;
    	}
    	boolean startsWithTitan = pkgName.startsWith(app.getPackageName());
    	return !startsWithTitan && !isSystem;
    }
    
    /**
	 * 判断包名是否以过滤列表中的某个前缀开头
	 * @param pkgName
	 * @return
	 */
	private boolean isExcludedPackage(String pkgName) {
		boolean result = false;
		// A null prefix list excludes nothing; the first matching prefix ends the scan.
		if (null != excludedPrefixes) {
			Iterator<String> it = excludedPrefixes.iterator();
			while(it.hasNext()){    		
				if (pkgName.startsWith(it.next())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	/**
	 * Copies game_id and game_name from the entry keyed by info.packageName onto info; absent keys
	 * leave current values, and a game_id that cannot be read as an int throws JSONException to
	 * the caller.
	 */
	void applyGameInfo(JSONObject json, InstalledGameInfo info) throws JSONException{
		if (json.has(info.packageName)) {
			JSONObject entry = json.getJSONObject(info.packageName);
			if (entry.has("game_id")){
				info.gameId = entry.getInt("game_id");
			}
			if (entry.has("game_name")) {
				info.gameName = entry.getString("game_name");
			}
		}
	}
	
	/**
	 * Element 0 of the collected array is parsed as a JSON object whose values become the uploaded
	 * JSON array; element 1 serves only as the hash source.
	 */
	public void fetchAppList(boolean forceUpload) {
		// 检查本地记录实例的 已安装应用列表 hashCode 和 目前机器安装应用列表 hashCode，如有变化，
		// 或者 强制上传，则重新 发出上传请求
		int hashCode = app.getPreferences().getInt("pre_key_app_list_hashcode", 0);
		appListCache = InstalledGames.collectGameInfoJson();
		if (null != appListCache) {
			// A null element 1 never matches, so the upload goes ahead even without forceUpload.
			if (null != appListCache[1] && appListCache[1].hashCode() ==  hashCode && !forceUpload) {
				// 如果机器上已安装应用列表与前一次上传的程序列表一样，则不用上传，除非 forceUpload
				return;
			}
			try {
				JSONObject jsonObj = new JSONObject(appListCache[0]);
				JSONArray jsonArray = new JSONArray();
				Iterator<String> it = jsonObj.keys();
				while(it.hasNext()){    		
					jsonArray.put(jsonObj.get(it.next()));
				}
				
				// An object with no entries sends nothing, and appListCache still holds this
				// result.
				if (jsonArray.length() == 0) {
					return;
				}
				
				// This manager is the listener for the response, and appListCache stays set so the
				// response handler can record the hash of its element 1.
				BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
						ApiRequestFactory.createAppListUploadRequest(jsonArray.toString()), this);
			} catch (JSONException e) {
				Logger.logException(e);
			}
		} else {
			Logger.log("Notify#mAppList:null", new Object[0]);
		}
	}
	
	/**
	 * 根据游戏包名,请求此游戏所对应的游戏id及游戏信息
	 */
	private void initProperties() {
		Logger.log("Pkg#InstalledGamesManager start initPropertiesForInstalledGames",new Object[0]);
		
		try {
			// The lock covers reading pref_game_id_info and building the request, so addGameInfo
			// calls from other threads defer their writes instead of interleaving; the finally
			// unlocks on the early return too.
			lock.lock();
			long lastQueryTime = System.currentTimeMillis();
			SharedPreferences prefs = app.getPreferences();
			// The "{}" default makes a first run parse to an empty object, which has no time key,
			// so appendGamesToArray lists every installed package.
			JSONObject gameInfoJson = new JSONObject(prefs.getString("pref_game_id_info", "{}"));
			JSONArray nonExistingPackages = new JSONArray();
			int type = appendGamesToArray(gameInfoJson, nonExistingPackages, "existing_gids_last_update_time", lastQueryTime);
			// Nothing to ask for, e.g. every installed package already has an entry within the
			// effective time, means no request is sent.
			if (nonExistingPackages.length() <= 0) {
				return;
			}
			requestGameInfos(nonExistingPackages.toString(), type, 0);
		} catch (Exception e) {
			Logger.logError("Pkg#InstalledGamesManager initPropertiesFromInstalledGame Exception:"+e);
		}finally{
			lock.unlock();
		}
		
		Logger.log("Pkg#InstalledGamesManager end initPropertiesForInstalledGames",new Object[0]);
	}
	
	/**
	 * new_game_source travels on the request so onRequestError can suppress the failure notice
	 * when it is 1.
	 */
	public void requestGameInfos(String packageNames, int type, int newGameSource) {
		Request request = ApiRequestFactory.createGameIdForPkgRequest(packageNames, type);
		request.put("new_game_source", newGameSource);
		app.getRequestManager().execute(request, this);
	}
	
	/**
	 * Turns the underscore-joined id list into the stored form by replacing its last character
	 * with a backtick and appending another, e.g. "12_34_" becomes "12_34``", while a builder with
	 * no underscore just gains "``". The caller's builder is changed in place, and the stat
	 * counter is bumped only when the string's hashCode differs from the stored pref_gamelist, so
	 * an unchanged list is counted once.
	 */
	void addStat(StringBuilder installedGameIds){
		Logger.log("Pkg#InstalledGamesManager start addStatForInstalledGames",new Object[0]);
		if (installedGameIds.lastIndexOf("_") != -1) {
			installedGameIds.setCharAt(installedGameIds.length() - 1, '`');
			installedGameIds.append('`');
		} else {
			installedGameIds.append("``");
		}
		String ids = installedGameIds.toString();
		SharedPreferences prefs = app.getPreferences();
		String previousGameList = prefs.getString("pref_gamelist", null);
		if ((previousGameList == null || previousGameList.hashCode() != ids.hashCode())) {
			prefs.edit().putString("pref_gamelist", ids).commit();
			StatManager.getInstance().incrementCount(ids);
		}
		
		Logger.log("Pkg#InstalledGamesManager end addStatForInstalledGames",new Object[0]);
	}
	
	/** @description 记录启动时间并发送pushservice的start广播 **/
	final void sendPushStartBroadcast() {
		app.getPreferences().edit()
				.putLong("pre_key_client_start_up_last_time",
						new Date().getTime())
				.commit();
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("app.velritia.cn.notifications.push.start.service");
			app.sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Chooses between an incremental and a full request: if timeKey exists and curTime minus its
	 * value is below the saved effective time, only installed packages without an entry are added
	 * and TYPE_PKG is returned; otherwise every installed package is added with DEFAULT_TYPE. E.g.
	 * a saved time 1,000 ms ago with an effective time of 3,600,000 ms is incremental. If timeKey
	 * is present but the effective-time key is missing, getLong throws.
	 */
	private int appendGamesToArray(JSONObject gameInfoJson, JSONArray arr, String timeKey, long curTime) throws JSONException{
		int type = GameIdByPackageOperation.DEFAULT_TYPE;
		if (gameInfoJson.has(timeKey) && (curTime - gameInfoJson.getLong(timeKey)) < gameInfoJson.getLong(GameIdByPackageOperation.KEY_GID_EFFECTIVE_TIME)) {
			type = GameIdByPackageOperation.TYPE_PKG;
			for (InstalledGameInfo info : this.installedList) {
				if (!gameInfoJson.has(info.packageName)) {
					arr.put(JsonUtils.buildInstalledGameJson(info));
				}
			}
		} else {
			for (InstalledGameInfo info : this.installedList) {
				arr.put(JsonUtils.buildInstalledGameJson(info));
			}
		}
		return type;
	}
	
	/**
	 * saveGameInfoJson rewrites the whole saved JSON from a fresh read, so writes go through the
	 * lock to keep another holder's read-modify-write from losing this entry; tryLock keeps the
	 * caller from blocking.
	 */
	public void addGameInfo(String packageName, int gameId, String gameName) {
		try {
			JSONObject gameInfoJson = new JSONObject();
			gameInfoJson.put("game_id", gameId);
			gameInfoJson.put("game_name", gameName);
			if (lock.tryLock()) {
				try {
					// 拿到锁时直接同步写入
					saveGameInfoJson(packageName, gameInfoJson);
				} finally {
					lock.unlock();
				}
			} else {
				// 锁被占用时交给后台任务写入
				TaskExecutor.execute(new AddGameInfoTask(this, packageName, gameInfoJson));
			}
		} catch (Exception e) {
			Logger.logError("Pkg#InstalledGamesManager addGameInfoJsonToCollection Exception:" + e);
		}
	}
	
	/**
	 * Does nothing until gameInfoList and gameInfoMap exist; otherwise the previous object for the
	 * package leaves the list before info is appended, so list and map stay in step.
	 */
	public void replaceGameInfo(InstalledGameInfo info) {
		if (gameInfoList != null && gameInfoMap != null){
			if (gameInfoMap.containsKey(info.packageName)) {
				InstalledGameInfo prevGameInfo = gameInfoMap.get(info.packageName);
				gameInfoList.remove(prevGameInfo);
			}
			gameInfoList.add(info);
			gameInfoMap.put(info.packageName, info);
			BackProcMessenger.sendParcelable(Message3.MessageType.NOTIFY_INSTALLED_GAME_CHANGED.ordinal(), null);
		}
	}
	
	/**
	 * Read-modify-write of pref_game_id_info, run by the shown callers while holding lock; entries
	 * for other packages and the time keys are kept, and an existing entry for packageName is
	 * replaced whole.
	 */
	void saveGameInfoJson(String packageName, JSONObject gameInfoJson) throws JSONException {
		String infoJsonStr = app.getPreferences().getString("pref_game_id_info", "{}");
		JSONObject sharedGameInfoJson = new JSONObject(infoJsonStr);
		sharedGameInfoJson.put(packageName, gameInfoJson);
		app.getPreferences().edit().putString("pref_game_id_info", sharedGameInfoJson.toString()).commit();
	}
	
	/**
	 * 检查时间间隔
	 */
	
	@Override
	public boolean shouldRun(int alarmType) {
		boolean shouldRun = false;
		switch (alarmType) {
		case 1001:
			// Intervals are in milliseconds: 24*60*60*1000 = 86,400,000 (one day) here, 300,000
			// (five minutes) for 1007 and 3,600,000 (one hour) for 1010; unknown types never run.
			shouldRun = TimeUtils.isDueFromPrefs("pref_game_list_last_update_time", 0, 24 * 60 * 60 * 1000);
			Logger.log("alarm#ALARM_TYPE_GET_GAME_ID_BY_PKG:" + shouldRun, new Object[0]);
			break;
		case 1007:
			shouldRun = TimeUtils.isDueFromPrefs("pref_game_info_last_update_time", 0, 5 * 60 * 1000);
			Logger.log("alarm#ALARM_TYPE_UPDATE_AND_INFOS:" + shouldRun, new Object[0]);
			break;
		case 1010:
			shouldRun = TimeUtils.isDueFromPrefs(PrefsKeys.checkUploadApplistLastTimeKey, 0, 60 * 60 * 1000);
			Logger.log("alarm#ALARM_TYPE_CHECK_UPLOAD_APPLIST:" + shouldRun, new Object[0]);
			break;
		default:
			break;
		}
		return shouldRun;
	}
	
	@Override
	public void runTask(int alarmType) {
		switch (alarmType) {
			case 1001:
				Logger.log("handleAlarmEvent>>BrivoViaAlarmManager.ALARM_TYPE_GET_GAME_ID_BY_PKG", new Object[0]);
				NetworkState netStatus = NetworkUtils2.getNetworkState();
				if (netStatus != NetworkState.UNAVAILABLE) {
					// The success flag is set before the request goes out; a failed request may
					// clear it again through markGameIdFailed.
					app.getPreferences().edit().putBoolean("get_gameid_success", true).commit();
					initProperties();
				}else{
					// Offline, the failure notice goes out only while no game info has been
					// loaded.
					if(gameInfoList == null){
						// 没网，提示游戏id失败广播
						markGameIdFailed();
					}
				}
				break;
			case 1007:
				Logger.log("handleAlarmEvent>>BrivoViaAlarmManager.ALARM_TYPE_UPDATE_AND_INFOS", new Object[0]);
				NetworkState netStatus2 = NetworkUtils2.getNetworkState();
				// Game info is uploaded only when online and while isAppInForeground returns true.
				if(netStatus2 != NetworkState.UNAVAILABLE && ToastUtil.isAppInForeground()){
					uploadGameInfos(null, null);
				}else{
					// Otherwise, if no game ids are loaded and no request has been marked
					// successful, the 1001 branch runs directly, without its shouldRun interval
					// check.
					if((gameInfoList == null || gameInfoList.size() == 0) && !app.getPreferences().getBoolean("get_gameid_success", false)){
						runTask(1001);
					}
				}
				break;
			case 1010:
				// firstTime is read before the timestamp below is written, so the very first run
				// only records the time and a later due run may upload.
				boolean successUploaded = app.getPreferences().getBoolean(PrefsKeys.checkUploadApplistKey, false); 
				boolean firstTime = BrivoViaClientApplication.getAppInstance().getPreferences().getLong(PrefsKeys.checkUploadApplistLastTimeKey, 0) == 0;
				if(!successUploaded && !firstTime){//过去全局第一次不上传
					fetchAppList(true);
					Logger.log("handleAlarmEvent>>BrivoViaAlarmManager.ALARM_TYPE_CHECK_UPLOAD_APPLIST", new Object[0]);
				}
				//记录时间
				app.getPreferences().edit().putLong(PrefsKeys.checkUploadApplistLastTimeKey, System.currentTimeMillis()).commit();
				break;
			default:
				break;
			}
		
	}
	
	/**
	 * Collects positive game ids from gameInfoList when none are passed; the request is sent, and
	 * the timestamp that shouldRun checks for 1007 renewed, only when at least one id exists, so
	 * with no ids that timestamp is left unchanged.
	 */
	public void uploadGameInfos(JSONArray existentGameIds, JSONArray upgradeList){
		try {
			lock.lock();
			if (existentGameIds == null && this.gameInfoList != null) {
				if (gameInfoList.size()>0) {
					existentGameIds = new JSONArray();
					for (InstalledGameInfo item : this.gameInfoList) {
						if (item.gameId > 0) {
							existentGameIds.put(item.gameId);
						}
					}
				}
			}
			upgradeList = buildGameInfoArray();
			if (existentGameIds != null && existentGameIds.length() > 0) {
				long updateTime = ShareUtils.getGameInfoUpdateTime(app);
				app.getRequestManager().execute(
						ApiRequestFactory.createCombineLastTimeRequest(existentGameIds.toString(), upgradeList.toString(), updateTime), this);
				app.getPreferences().edit().putLong("pref_game_info_last_update_time", System.currentTimeMillis()).commit();
			}
		} catch (Exception e) {
			Logger.logException(e);
		} finally {
			lock.unlock();
		}
	}
	
	/**
	 * Sends the updatable-apps request only when online, with at least one game loaded and at
	 * least one of them having a positive gameId.
	 */
	public void runUpgradeListTasks(){
		JSONArray upgradeList = null;
		NetworkState netStatus = NetworkUtils2.getNetworkState();
		if(netStatus != NetworkState.UNAVAILABLE){
			if(gameInfoList != null && gameInfoList.size() > 0){
				try {
					lock.lock();
					upgradeList = buildGameInfoArray();
					if (upgradeList.length() > 0) {
						Request request = ApiRequestFactory.createUpdatableAppsRequest(upgradeList.toString());
						app.getRequestManager().execute(request, this);
					}
				} catch (Exception e) {
					Logger.logError("Pkg#InstalledGamesManager runUpgradeListTasks Exception:"+e);
				} finally {
					lock.unlock();
				}
			}
		}
	}
	
	/**
	 * Returns null, not an empty array, when no game info is loaded; otherwise one object per game
	 * with a positive gameId, calling loadCh first when channelId is null.
	 */
	private JSONArray buildGameInfoArray() throws JSONException{
		JSONArray upgradeList = null;
		if(gameInfoList != null && gameInfoList.size() > 0){
			upgradeList = new JSONArray();
			for (InstalledGameInfo info : gameInfoList) {
				if (info.gameId > 0) {
					JSONObject json = new JSONObject();
					json.put("pkgName", info.packageName);
					json.put("versionCode", info.versionCode);
					json.put("gameId", info.gameId);
					if(info.channelId == null){
						info.loadCh();
					}
					json.put("ch", info.channelId);
					upgradeList.put(json);
				}
			}
		}
		return upgradeList;
	}
	
	/**
	 * Returns the map itself, not a copy, and null before game info is loaded.
	 */
	public Map<String , InstalledGameInfo> getGameInfoMap(){
		return gameInfoMap;
	}
	
	/**
	 * Removes a loaded game from both the game and the installed collections and returns it, or
	 * null if the package had no game info; the change notice is sent whenever the game
	 * collections exist, even when nothing was removed.
	 */
	public InstalledGameInfo removeGameInfo(String pkgName){
		InstalledGameInfo info = null;
		if (gameInfoList != null && gameInfoMap != null){
			info = gameInfoMap.remove(pkgName);
			if (info != null) {
				gameInfoList.remove(info);
				gameInfoMap.remove(info.packageName);
				installedList.remove(info);
				installedMap.remove(info.packageName);
			}
			BackProcMessenger.sendParcelable(Message3.MessageType.NOTIFY_INSTALLED_GAME_CHANGED.ordinal(), null);
		}
		return info;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Result handling for three request types is handed to tasks through TaskExecutor; the
		// 8001 case is handled inline.
		switch (request.getRequestType()) {
			/**
			 * 上传包名-获取游戏ID-返回结果
			 */
			case 1401:
				TaskExecutor.execute(new GameIdByPkgCallback(this, resultData, request));
				break;
			case 1201:
				TaskExecutor.execute(new GameUpdateResultTask(this, resultData));
				break;
			case 1002:
				TaskExecutor.execute(new GameInfoResultTask(this, resultData));
				break;
			case 8001:
				// Storing the hash lets the next fetchAppList without forceUpload skip an
				// unchanged list; the cache is then cleared and the success flag that runTask 1010
				// checks is set.
				SharedPreferences.Editor editor = app.getPreferences().edit();
				// 上传成功后保存本次上传的应用列表hashCode
				if (null != appListCache && !TextUtils.isEmpty(appListCache[1])) {
					editor.putInt("pre_key_app_list_hashcode", appListCache[1].hashCode());
					appListCache = null;
				}
				editor.putBoolean(PrefsKeys.checkUploadApplistKey, true).commit();
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestError(Request request, Bundle resultData, int statusCode,
			int errorType, String message) {
		switch (request.getRequestType()) {
		case 1401:
			// 向主线程发送  GAME ID 没有成功获取的 广播
			if(request.getInt("new_game_source") != 1 && gameInfoList == null){
				markGameIdFailed();
			}
			// A non-forced upload follows, which is skipped when the app-list hash is unchanged.
			fetchAppList(false);
			// 继续执行下面 8001 的处理
		case 8001:
			// 上传失败时清除上传成功标记
			app.getPreferences().edit().putBoolean(PrefsKeys.checkUploadApplistKey, !true).commit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stores false in get_gameid_success, which lets runTask 1007 retry the 1001 branch, and
	 * notifies the other process.
	 */
	private void markGameIdFailed(){
		app.getPreferences().edit().putBoolean("get_gameid_success", !true).commit();
		BackProcMessenger.sendParcelable(Message3.MessageType.GAME_ID_FOR_INSTALLED_GAMES_LOADED_FAILD.ordinal(), null);
	}

	/**
	 * Forces an app-list upload for CODE_SY02 and returns false for every command, null included.
	 */
	@Override
	public boolean handle(NotifyCommand command) {
		if (null != command) {
			if (NotifyCenter.CODE_SY02.equals(command.getCmd())) {
				fetchAppList(true);
			}
		}
		return false;
	}
	
	/**
	 * Adds to the installed collections only; gameInfoList and gameInfoMap are not touched. The
	 * same package added twice gets two list entries while the map keeps the later one.
	 */
	public void addInstalledGame(String packageName, InstalledGameInfo info){
		if (installedList != null && installedMap != null) {
			installedList.add(info);
			installedMap.put(packageName, info);
		}
	}
	
	/**
	 * 通知是否有可升级应用，并发送可升级数量
	 * @param upgradeGamesJson
	 */
	void updateUpgradeCount(JSONObject upgradeGamesJson){
		if (null != upgradeGamesJson && upgradeGamesJson.length() > 0)
			BackProcMessenger.sendParcelable(Message3.MessageType.HAS_UPGRADE_APP_LIST.ordinal(), null);
		// The count is always sent, 0 for a null or empty object, after ignored packages are
		// subtracted.
		int upgradeCount = countUpgradable(upgradeGamesJson);
		BackProcMessenger.sendInt(Message3.MessageType.UPDATE_UPGRADE_APP_COUNT.ordinal(), upgradeCount);
	}
	
	/**
	 * Counts the top-level keys of the upgrade object and subtracts one for each ignored package
	 * name found among them, e.g. 3 keys with one ignored gives 2; a name listed twice in the
	 * ignore list is subtracted twice.
	 */
	public static int countUpgradable(JSONObject upgradeGamesJson){
		int length = 0;
		if (upgradeGamesJson != null) {
			length = upgradeGamesJson.length();
		}
		if (length == 0) {
			return 0;
		}
		// 更新结果中包含了被忽略更新的包，所以需要过滤
		List<String> ignoreUpdating = ServiceLocator.get(IgnoreUpgradeDao.class).queryPkgNames();
		if (ignoreUpdating != null && ignoreUpdating.size() > 0) {
			for (String pkgItem : ignoreUpdating) {
				if (upgradeGamesJson.has(pkgItem)) {
					length--;
				}
			}
		}
		return length;
	}
	
	@Override
	public void onReceiveMessage(Message3 msg) {
		switch (msg.type) {
		case SD_CARD_MOUTED:
			Log.i("Pkg#", "InstallGamesManager refresh data mouted##########");
			try {
				// Both SD-card cases rebuild the game collections the same way: read saved JSON,
				// reset to empty non-null collections, rescan packages, then rejoin. The "{}"
				// default leaves empty but non-null collections, unlike loadSavedGameInfo.
				JSONObject gameIdPkgName = new JSONObject(app.getPreferences().getString("pref_game_id_info", "{}"));

				if (gameInfoList != null) {
					gameInfoList.clear();
				}
				gameInfoList = null;
				gameInfoList = new ArrayList<InstalledGameInfo>();

				if (gameInfoMap != null) {
					gameInfoMap.clear();
				}
				gameInfoMap = null;
				gameInfoMap = new HashMap<String, InstalledGameInfo>();

				//重新获取已安装app列表
				reloadInstalledPackages();
				
				// Lookups use the map from the rescan above so the game collections hold the same
				// objects as installedList.
				Iterator<String> iterator = gameIdPkgName.keys();
				while(iterator.hasNext()){    		
		    		String key = iterator.next();
		    		if (installedMap.containsKey(key)){
		    			InstalledGameInfo info = installedMap.get(key);
		    			applyGameInfo(gameIdPkgName, info);
		    			gameInfoList.add(info);
						gameInfoMap.put(key, info);
		    		}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i("Pkg#", "InstallGamesManager refresh data mouted########## data size:"+gameInfoList.size());
			BackProcMessenger.sendParcelable(Message3.MessageType.NOTIFY_INSTALLED_GAME_CHANGED.ordinal(), null);
			BackProcMessenger.sendParcelable(Message3.MessageType.SD_CARD_MOUTED.ordinal(), null);
			break;
		case SD_CARD_EJECT:
			Log.i("Pkg#", "InstallGamesManager refresh data eject##########");
			try {
				JSONObject gameIdPkgName = new JSONObject(app.getPreferences().getString("pref_game_id_info", "{}"));
				
				if (gameInfoList != null) {
					gameInfoList.clear();
				}
				gameInfoList = null;
				gameInfoList = new ArrayList<InstalledGameInfo>();
				
				if (gameInfoMap != null) {
					gameInfoMap.clear();
				}
				gameInfoMap = null;
				gameInfoMap = new HashMap<String, InstalledGameInfo>();
				
				//重新获取已安装app列表
				reloadInstalledPackages();
				
				// Same rejoin as the mounted case, against the freshly rescanned installedMap.
				Iterator<String> iterator2 = gameIdPkgName.keys();
				while(iterator2.hasNext()){
					
		    		String get = iterator2.next();
		    		if (installedMap.containsKey(get)){
		    			InstalledGameInfo info = installedMap.get(get);
		    			applyGameInfo(gameIdPkgName, info);
		    			gameInfoList.add(info);
						gameInfoMap.put(get, info);
		    		}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BackProcMessenger.sendParcelable(Message3.MessageType.NOTIFY_INSTALLED_GAME_CHANGED.ordinal(), null);
			BackProcMessenger.sendParcelable(Message3.MessageType.SD_CARD_EJECT.ordinal(), null);
			Log.i("Pkg#", "InstallGamesManager refresh data eject########## data size:"+gameInfoList.size());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Repeats the initInstalledGames scan and filter but does not rejoin saved game info; callers
	 * rebuild gameInfoList and gameInfoMap themselves.
	 */
	void reloadInstalledPackages() {
		List<PackageInfo> packages = null;
    	PackageManager pm = app.getPackageManager();
    	if (pm != null) {
    		packages = pm.getInstalledPackages(0);
        }
    	if (packages == null){
    		packages = new ArrayList<PackageInfo>();
    	}
    	int size = packages.size();
    	ArrayList<InstalledGameInfo> outInstalledList = new ArrayList<InstalledGameInfo>(size);
    	Map<String, InstalledGameInfo> outInstalledMap = new HashMap<String,InstalledGameInfo>(size);
    	
    	boolean isOpenLink = false;
    	InstalledGameInfo ini = null;
    	for (PackageInfo info: packages) {
    		if (isThirdPartyApp(info) && !isExcludedPackage(info.packageName)) {
    			isOpenLink = false;
    			ini = new InstalledGameInfo(info,isOpenLink);
    			outInstalledList.add(ini);
    			outInstalledMap.put(info.packageName, ini);
    		}
    	}
    	// The previous collections are emptied before replacement, so any code still holding them
    	// sees them empty.
    	installedList.clear();
    	installedList = null;
    	installedMap.clear();
    	installedMap = null;
    	
    	installedList = outInstalledList;
    	installedMap = outInstalledMap;
	}
	
}
