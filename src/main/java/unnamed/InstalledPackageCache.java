/*
 * Answers which games are installed, keyed by package name. When listening for changes, it fetches
 * the map from the background process service and reuses it until a NOTIFY_INSTALLED_GAME_CHANGED
 * message marks it stale. Otherwise every call reads the installed-games manager directly. Static
 * helpers read the upgrade count and new-version flag from preferences, and load package names
 * from a gzipped asset.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class InstalledPackageCache implements MessageListener {

	private boolean listenForChanges = true;
	/**
	 * Starts true so the first lookup always fetches.
	 */
	private boolean cacheStale = true;
	private Map<String, InstalledGameInfo> installedGamesCache = null;

	private BrivoViaClientApplication application = BrivoViaClientApplication.getAppInstance();

	public InstalledPackageCache(boolean listenForChanges) {
		this.listenForChanges = listenForChanges;
		if (this.listenForChanges) {
			BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.NOTIFY_INSTALLED_GAME_CHANGED, this);
		}
	}

	public List<InstalledGameInfo> getInstalledGames() {
		Map<String, InstalledGameInfo> map = getInstalledGameMap();
		List<InstalledGameInfo> list = new ArrayList<InstalledGameInfo>();
		// A null map gives an empty list; the list is a new copy of the values.
		if (map != null) {
			list.addAll(map.values());
		}
		return list;
	}

	public Map<String, InstalledGameInfo> getInstalledGameMap() {

		Map<String, InstalledGameInfo> map = null;

		// 监听游戏变化时，缓存失效才重新读取
		if (this.listenForChanges) {
			if (this.cacheStale) {
				IBackProcProxy ipcGameManager = ForeMessenger.getBackService();
				// If the service is missing or the call throws, null is returned and the cache
				// stays stale, so the next call tries again.
				if (ipcGameManager != null) {
					try {
						map = ipcGameManager.getAll();
						this.installedGamesCache = (Map<String, InstalledGameInfo>) map;
						this.cacheStale = false;
					} catch (RemoteException e) {
						Logger.error("Pkg#getInstalledGameListMap error:" + e);
					}
				}
			} else {
				map = this.installedGamesCache;
			}
		}
		// 不监听游戏变化时直接读取
		else {
			map = this.application.getInstalledGamesManager().getGameInfoMap();
		}

		return map;
	}

	/**
	 * 获取已安装游戏的信息
	 * 
	 * @param pkgName
	 *            包名
	 */
	public InstalledGameInfo getInstalledGame(String pkgName) {
		Map<String, InstalledGameInfo> installGameMap = getInstalledGameMap();
		if (installGameMap != null) {
			return installGameMap.get(pkgName);
		}
		return null;
	}

	/**
	 * 是否安装该程序
	 * 
	 * @param pkgName
	 *            包名
	 */
	public boolean hasInstalledGame(String pkgName) {
		// In listening mode the first call may fetch, and the second then reads the cache.
		return (getInstalledGameMap() != null) && (getInstalledGameMap().containsKey(pkgName));
	}

	public static int getUpgradableCount() {
		// Counts entries in the JSON stored under pref_upgradable_apps; what counts as upgradable
		// is decided by InstalledGamesManager.
		return InstalledGamesManager.countUpgradable(readUpgradableAppsJson());
	}

	private static JSONObject readUpgradableAppsJson() {
		BrivoViaClientApplication ngApp = BrivoViaClientApplication.getAppInstance();
		String jsonString = ngApp.getPreferences().getString("pref_upgradable_apps", null);
		return JsonUtils2.parseObject(jsonString);
	}


	 public static boolean hasNewVersion() {
       boolean hasnewversion=false;
       BrivoViaClientApplication ngApp = BrivoViaClientApplication.getAppInstance();
       try {
           hasnewversion = ngApp.getPreferences().getBoolean("pref_has_new_version", false);
           // False unless the flag is set; when it is set, true only if the stored old version is
           // at least the running appVersionCode. An exception is logged and the value read so far
           // is returned.
           if (!hasnewversion){
               return hasnewversion;
           }
           int oldversion = ngApp.getPreferences().getInt("pref_old_version", 0);
           hasnewversion = oldversion >= BrivoViaClientApplication.appVersionCode;
       } catch (Exception e) {
           Logger.warn(e);
       }
       return hasnewversion;
   }
	/**
	 * 是否安装该程序
	 * 
	 * @param gameId
	 *            游戏id
	 */
	public boolean isGameInstalled(int gameId) {

		// Reads through the application's cache instance rather than this one, and scans a copy of
		// the list for a matching gameId.
		List<InstalledGameInfo> installedGames = application.getInstalledPackageCache().getInstalledGames();

		ArrayList<InstalledGameInfo> installedGamesClone = new ArrayList<InstalledGameInfo>();
		for (InstalledGameInfo item : installedGames) {
			installedGamesClone.add(item);
		}
		for (InstalledGameInfo item : installedGamesClone) {
			if (item.gameId == gameId) {
				return true;
			}
		}

		return false;
	}

	public static ArrayList<String> loadFilteredPkgNames(Context context) {
		ArrayList<String> filteredPkgNameSet = new ArrayList<String>();
		BufferedReader br = null;
		try {
			// Each line of the gzipped asset is one entry; on failure the names read so far are
			// returned, possibly none.
			GZIPInputStream is = new GZIPInputStream(context.getAssets().open("filteredapps"));
			br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				filteredPkgNameSet.add(line);
			}

		}// try end

		catch (Exception e) {
			Logger.error("Pkg#getFilteredPkgNameSet Exception:" + e);
			e.printStackTrace();
		}// catch end
		finally {
			JsonUtils2.closeQuietly(br);
		}// finally end
		return filteredPkgNameSet;
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		switch (message.type) {
		case NOTIFY_INSTALLED_GAME_CHANGED:
			// Only marks the cache stale; the reload waits for the next lookup.
			this.cacheStale = true;
			break;
		default:
			break;
		}
	}

}
