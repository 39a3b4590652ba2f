/*
 * Turns pull-up requests and specially named APK files left in common download folders into in-app
 * pages and game downloads. scanDownloadFolders collects matching files once per app version.
 * startQuickDownloadTask waits for that scan, sorts the files oldest first and hands them to a
 * QuickDownloadTask. Game-detail pull-ups wait in pendingInfos until addQuickDownloadInfo has
 * server data for every queued game, then downloads start. Game ids are kept in preference strings
 * as underscore-wrapped tokens, which the static helpers add, test and remove; the rest of the
 * state lives in a lazily created singleton.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.SystemClock;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.pullup.PullUpInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickDownloadManager {

	private static QuickDownloadManager instance = null;

	/**
	 * Set false when a scan begins and true when it ends; startQuickDownloadTask polls it.
	 */
	private boolean quickDownloadReady = false;

	/**
	 * Files matched by scanApkFiles; set to null once handed to a QuickDownloadTask, after which
	 * later task starts do nothing.
	 */
	private List<File> apkFiles = new ArrayList<File>();

	/**
	 * Each entry holds gameId, overrideChId and a gameInfo object that stays empty until server
	 * data fills it.
	 */
	private List<JSONObject> pendingInfos = new ArrayList<JSONObject>();// 待下载的信息

	//当前目录扫描的名称前缀
	public static String filePrefix = "brivovia_";

	/**
	 * Lets QuickDownloadTask reach the private handleGiftFiles.
	 */
	static void access$800(QuickDownloadManager manager, String[] strs, List files) {
		manager.handleGiftFiles(strs, files);
	}

	public synchronized static QuickDownloadManager getInstance() {
		if (instance == null) {
			instance = new QuickDownloadManager();
		}
		return instance;
	}

	/**
	 * 判断是否需要扫描Download文件夹中的文件
	 */
	public boolean scanDownloadFolders() {
		quickDownloadReady = false;
		boolean needQuickDownload = false;
		BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
		// The flag key includes the version code, so each app version scans only until a task has
		// been started; a flagged version returns false without scanning.
		boolean downloaded = appInstance.getPreferences().getBoolean("pref_quick_downloaded" + BrivoViaClientApplication.appVersionCode, false);
		if (!downloaded) {
			Logger.debug("%s have not start quick download", "PullUp#");
			List<String> downloadDirs = new ArrayList<String>();
			// Eight folders are scanned: the public Downloads folder plus folders used by several
			// browsers and apps; a folder that does not exist yields no files.
			String sysDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			String ucBrowserDownloadDir = Environment.getExternalStoragePublicDirectory("UCDownloads").getAbsolutePath();
			String i360BrowserDownloadDir = Environment.getExternalStoragePublicDirectory("360Browser/download").getAbsolutePath();
			String qqBrowserDownloadDir = Environment.getExternalStoragePublicDirectory("QQBrowser").getAbsolutePath();
			String cmccDownloadDir = Environment.getExternalStoragePublicDirectory("download").getAbsolutePath();
			String baiduDownloadDir = Environment.getExternalStoragePublicDirectory("baidu/flyflow/downloads").getAbsolutePath();
			String alipayDownloadDir = Environment.getExternalStoragePublicDirectory("com.eg.android.AlipayGphone/downloads").getAbsolutePath();
			String velritiaDownloadDir = Environment.getExternalStoragePublicDirectory("/ucgamesdk/downloads").getAbsolutePath();

			downloadDirs.add(sysDownloadDir);
			downloadDirs.add(ucBrowserDownloadDir);
			downloadDirs.add(i360BrowserDownloadDir);
			downloadDirs.add(qqBrowserDownloadDir);
			downloadDirs.add(cmccDownloadDir);
			downloadDirs.add(baiduDownloadDir);
			downloadDirs.add(alipayDownloadDir);
			downloadDirs.add(velritiaDownloadDir);
			//循环扫描各个地址的文件
			for (String dirPath : downloadDirs) {
				File targetDir = new File(dirPath);
				scanApkFiles(targetDir);
			}

			// The result reflects everything held in apkFiles, not only files found by this call.
			if (apkFiles != null && apkFiles.size() > 0) {
				Logger.debug("%s exist quick download, size:%d", "PullUp#", apkFiles.size());
				needQuickDownload = true;
			} else {
				needQuickDownload = false;
				Logger.debug("%s not exist quick download", "PullUp#");
			}

			quickDownloadReady = true;

		} else {
			quickDownloadReady = true;
		}

		return needQuickDownload;
	}

	//开启快速下载扫描任务
	public void startQuickDownloadTask() {
		// 必须等到准备好，才能开启扫描任务
		while (!quickDownloadReady) {
			SystemClock.sleep(100);
		}

		if (apkFiles != null && apkFiles.size() > 0) {
			// Ascending modification time puts the newest file last, and QuickDownloadTask reads
			// the last file.
			Collections.sort(apkFiles, new FileModifiedComparator());
			BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
			// The version flag is written before the task runs, so a later launch skips scanning
			// even if handling fails.
			appInstance.getPreferences().edit().putBoolean("pref_quick_downloaded" + BrivoViaClientApplication.appVersionCode, true).commit();
			TaskExecutor.execute(new QuickDownloadTask(this, apkFiles));
			apkFiles = null;
		}
	}

	class FileModifiedComparator implements Comparator {
		public int compareByLastModified(File openFile, File demoFile) {
			long openTime = openFile.lastModified();
			long demoTime = demoFile.lastModified();
			// Comparing instead of subtracting avoids casting a long difference to int; e.g. 1000
			// against 2000 gives -1.
			return (openTime > demoTime ? 1 : (openTime < demoTime ? -1 : 0));
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByLastModified((File) lhs, (File) rhs);
		}
	}

	/**
	 * strs is the split file name: strs[1] is the action and strs[2] the gift id; actionFrom 0
	 * marks a file-scan origin, where the local server uses 1.
	 */
	private void handleGiftFiles(String[] strs, List<File> files) {
		PullUpInfo pullUpInfo = new PullUpInfo();
		pullUpInfo.action = Integer.parseInt(strs[1]);
		pullUpInfo.giftId = Long.parseLong(strs[2]);
		pullUpInfo.actionFrom = 0;
		startMainActivity(pullUpInfo);
		// Every scanned file is deleted, not only the one that was acted on.
		for (File delete_file : files) {
			delete_file.delete();
		}
	}

	/**
	 * Same as the gift path, but strs[2] is read as a share id for actions 5 to 7.
	 */
	final void handleShareFiles(String[] strs, List<File> files) {
		PullUpInfo pullUpInfo = new PullUpInfo();
		pullUpInfo.action = Integer.parseInt(strs[1]);
		pullUpInfo.shareId = Integer.parseInt(strs[2]);
		pullUpInfo.actionFrom = 0;
		startMainActivity(pullUpInfo);
		for (File delete_file : files) {
			delete_file.delete();
		}
	}

	public void addQuickDownloadInfo(JSONObject data) {
		if (data != null) {
			// With nothing queued the server data starts a download at once, wrapped as {gameInfo:
			// data, gameId: base.gameId}.
			if (pendingInfos == null || pendingInfos.size() == 0) {
				Logger.debug("%s get quick download info from server:%s", "PullUp#", data.toString());
				try {
					JSONObject contain = new JSONObject();
					contain.put("gameInfo", data);
					contain.put("gameId", data.getJSONObject("base").getInt("gameId"));
					startQuickDownload(contain);
				} catch (JSONException e) {
					Logger.error("%s add quick download from socket server exception:%s", "PullUp#", e);
				}
			} else {
				try {
					int gameId = data.getJSONObject("base").getInt("gameId");
					boolean needQuickDownload = false;
					// Fills the entry for this game and notes whether any other entry still has
					// empty gameInfo; e.g. with A and B queued, data for A waits on B, and data
					// for B then starts both.
					for (JSONObject info : pendingInfos) {
						if (info.has("gameId") && info.getInt("gameId") == gameId) {
							info.put("gameInfo", data);
						} else {
							if (info.getJSONObject("gameInfo").length() == 0) {
								needQuickDownload = true;
							}
						}
					}
					if (!needQuickDownload) {
						// Starts from the newest entry back to the oldest, then replaces the queue
						// with an empty list.
						for (int index = pendingInfos.size() - 1; index > -1; index--) {
							startQuickDownload(pendingInfos.get(index));
						}
						pendingInfos = new ArrayList<JSONObject>();
					}
				} catch (JSONException e) {
					Logger.error("%s add quick download from scan sdcard JSONException:%s", "PullUp#", e);
				}
			}
		}
	}

	public void startQuickDownload(JSONObject data) {
		try {
			// Puts a statInfo object into data itself before building the GameItem; a missing
			// gameId throws and is only logged.
			GameItem gameItem = GameItem.createFromJson(data.put("statInfo", StatHelper.buildStatJson4("btn_down", "xqy_gsxz", data.getInt("gameId") + "", "")));
			if (gameItem != null) {
				// Games flagged as upgrades are not downloaded here.
				if (!gameItem.isUpgrade()) {
					DownloadTaskHelper.startDownloadTask(gameItem, false, null);
				}
			}
		} catch (JSONException e) {
			Logger.error("%s add quick download start download JSONException:%s", "PullUp#", e);
		}
	}

	/**
	 * 扫描文件
	 */
	private void scanApkFiles(File dir) {
		if (dir != null) {
			try {
				// listFiles gives null for a missing or unreadable folder, which is then skipped.
				File[] filelist = dir.listFiles();

				if (filelist != null && filelist.length > 0) {
					String fileName = null;
					String[] fileNameStr = {};
					for (File file : filelist) {
						fileNameStr = file.getName().split("_");
						if (file.isDirectory()) {
							// 如果是文件夹则跳过不处理
							Logger.debug("%s getApkList file isDirectory, file path:%s", "PullUp#", file.getPath());
							continue;
						} else if (file.getName().startsWith(filePrefix) && Pattern.matches("^(.*)_(\\d)_(\\d+)(.apk)$", file.getName())) {
							Logger.debug("%s getApkList file is not Directory, add to file list", "PullUp#");
							fileName = stripExtension(file.getName());
							// After stripping .apk, brivovia_4_123 splits into three parts, so the
							// file is kept.
							String[] strs = fileName.split("_");
							if (strs != null && strs.length >= 3) {
								apkFiles.add(file);
							}
						} else if (file.getName().startsWith(filePrefix) && Pattern.matches("brivovia_g\\d{1}b\\d{2}m\\d{2}([a-zA-Z0-9_^%=\u4E00-\u9FA5]{0,201})[a-zA-Z0-9]{4}(.apk)$", file.getName())) {
							Logger.debug("%s HFP getApkList file is not Directory, add to file list", "PullUp#");
							apkFiles.add(file);
						}
					}
				}
			} catch (Exception e) {
				Logger.error("%s getApkList Exception:%s", "PullUp#", e);
			}
		}
	}

	public static void addShowedGameId(int gameId) {
		Logger.debug("%s addedShowed gameId:d%", "PullUp#", gameId);
		SharedPreferences pref = BrivoViaClientApplication.getAppInstance().getPreferences();
		String shareGameIds = pref.getString("pref_key_from_notifictions_browser_showed", "");
		// Appends a token on each call, so an id can appear more than once; removeShowedGameId
		// clears every copy.
		pref.edit().putString("pref_key_from_notifictions_browser_showed", shareGameIds + gameIdToken(gameId)).commit();
	}

	public static void removeShowedGameId(int gameId) {
		BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
		String shareGameIds = appInstance.getPreferences().getString("pref_key_from_notifictions_browser_showed", "");
		// String.replace removes every occurrence of the token.
		shareGameIds = shareGameIds.replace(gameIdToken(gameId), "");
		appInstance.getPreferences().edit().putString("pref_key_from_notifictions_browser_showed", shareGameIds).commit();
		Logger.debug("%s after remove gameId from show, is gameId for quickDownload:%s", "PullUp#", appInstance.getPreferences().getString("pref_key_from_notifictions_browser_showed", ""));
	}

	public static boolean isGameIdForQuickDownload(int gameId) {
		SharedPreferences pref = BrivoViaClientApplication.getAppInstance().getPreferences();
		String shareGameIds = pref.getString("pref_key_from_notifictions_browser", "");
		Logger.debug("%s isGameIdForQuickDownload, " + "gameIdFromBrowser:%s, gameId:%d", "PullUp#", shareGameIds, gameId);
		// Wrapping ids in underscores keeps matches exact: _12_ is not found inside _112_.
		return shareGameIds != null && shareGameIds.length() > 1 && shareGameIds.contains(gameIdToken(gameId));
	}

	public static boolean isGameIdForPullUpDownload(int gameId) {
		SharedPreferences pref = BrivoViaClientApplication.getAppInstance().getPreferences();
		String shareGameIds = pref.getString("pref_key_from_pullup_download", "");
		Logger.debug("%s isGameIdForPullUpDownload, " + "gameIdFromBrowser:%s, gameId:%d", "PullUp#", shareGameIds, gameId);
		return shareGameIds != null && shareGameIds.length() > 1 && shareGameIds.contains(gameIdToken(gameId));
	}

	public static boolean isLastForQuickDownload(int gameId) {
		SharedPreferences pref = BrivoViaClientApplication.getAppInstance().getPreferences();
		String shareGameIds = pref.getString("pref_key_from_notifictions_browser", "");
		// Ids are prepended when recorded, so the first token is the most recently recorded game.
		boolean isLastForQuickDownload = shareGameIds != null && shareGameIds.length() > 1 && shareGameIds.startsWith(gameIdToken(gameId)) ? true : false;
		Logger.debug("%s isLastForQuickDownload, gameid:%s, isLastForQuickDownload:%b", "PullUp#", gameId, isLastForQuickDownload);
		return isLastForQuickDownload;
	}

	/**
	 * Removes the id from the notification list and also from the shown list.
	 */
	public static void removeGameIdFromShare(int gameId) {
		BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
		String shareGameIds = appInstance.getPreferences().getString("pref_key_from_notifictions_browser", "");
		shareGameIds = shareGameIds.replace(gameIdToken(gameId), "");
		appInstance.getPreferences().edit().putString("pref_key_from_notifictions_browser", shareGameIds).commit();
		removeShowedGameId(gameId);
		Logger.debug("%s after remove gameId from share, is gameId for quickDownload:%s", "PullUp#", appInstance.getPreferences().getString("pref_key_from_notifictions_browser", ""));
	}

	/**
	 * Same as removeGameIdFromShare, but for the pull-up download list.
	 */
	public static void removeGameIdFromPullUpDownload(int gameId) {
		BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
		String shareGameIds = appInstance.getPreferences().getString("pref_key_from_pullup_download", "");
		shareGameIds = shareGameIds.replace(gameIdToken(gameId), "");
		appInstance.getPreferences().edit().putString("pref_key_from_pullup_download", shareGameIds).commit();
		removeShowedGameId(gameId);
		Logger.debug("%s after remove gameId from share, is gameId for quickDownload:%s", "PullUp#", appInstance.getPreferences().getString("pref_key_from_pullup_download", ""));
	}

	/**
	 * 去除文件的后缀名
	 */
	public static String stripExtension(String fullFileName) {
		// Cuts at the last dot: a.b.apk gives a.b, a name without a dot is returned unchanged, and
		// null or empty input comes back as is.
		if (fullFileName != null && fullFileName.length() > 0) {
			int dotIndex = fullFileName.lastIndexOf('.');
			if (dotIndex > -1 && dotIndex < fullFileName.length()) {
				fullFileName = fullFileName.substring(0, dotIndex);
			}

		}
		return fullFileName;
	}

	public void startMainActivity(PullUpInfo pullUpInfo) {
		BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
		Logger.debug("%s startMainActivity", "PullUp#");
		String url = null;
		// Actions other than 1, 4, 5, 6 and 7 open nothing.
		switch (pullUpInfo.action) {
			// Queues the game with empty gameInfo so addQuickDownloadInfo can start its download
			// once server data arrives, then opens the detail page through the app's URL mapper.
			case 1:
				try {
					JSONObject contain = new JSONObject();
					contain.put("gameId", pullUpInfo.gameId);
					contain.put("overrideChId", pullUpInfo.getChId());
					contain.put("gameInfo", new JSONObject());
					pendingInfos.add(contain);
				} catch (JSONException e) {
					Logger.error("%s startMainActivity get JSONException:%s", "PullUp#", e);
				}
				url = PageNavigator.getHtmlUrl(appInstance) + "/game/detail.html?gameId=" + pullUpInfo.gameId;
				url = appInstance.getUrlMapper().mapUrl(url);
				PageNavigator.jumpToQuickDownload(1006, url);
				break;

			// The gift page carries actionFrom in a1, e.g. mhlb_0 for a file scan.
			case 4:
				url = PageNavigator.getHtmlUrl(appInstance) + "/gift/detail.html?sceneId=" + pullUpInfo.giftId + "&pagetype=game_article&auto=true&a1=mhlb_" + pullUpInfo.actionFrom;
				PageNavigator.jumpToQuickDownload(1024, url);
				break;

			case 5:
				openActivityPage(appInstance, pullUpInfo);
				break;
			case 6:
				openActivityPage(appInstance, pullUpInfo);
				break;
			case 7:
				openActivityPage(appInstance, pullUpInfo);
				break;
		}
	}

	private void openActivityPage(BrivoViaClientApplication appInstance, PullUpInfo pullUpInfo) {
		String url;
		int ucId = 0;
		boolean share = false;
		String a1 = "sjbhd_mhfxa";
		// Actions 6 and 7 use shareId as ucId; action 5 uses the current user's stored ucid with
		// share=true; e.g. action 6 with shareId 77 gives ucId=77, share=false, a1=sjbhd_mhfxb.
		if (6 == pullUpInfo.action) {
			ucId = pullUpInfo.shareId;
			a1 = "sjbhd_mhfxb";
		} else if (5 == pullUpInfo.action) {
			ucId = BrivoViaClientApplication.getAppInstance().getSettings().getInt("ucid", 0);
			share = true;
		} else if (7 == pullUpInfo.action) {
			ucId = pullUpInfo.shareId;
			a1 = "sjbhd_xlb";
		}
		url = PageNavigator.getHtmlUrl(appInstance) + "/activity/main.html?ucId=" + ucId + "&pagetype=game_article&share=" + share + "&action=detail_activity&a1=" + a1 + "&a2=" + pullUpInfo.actionFrom + "&from=portal";
		PageNavigator.jumpToQuickDownload(1050, url);
	}

	/**
	 * Action 1 records the game id at the front of the notification list unless present, clears it
	 * from the shown list and counts a detail view; every action then counts a share record with
	 * shareId and the user's ucid before opening the page.
	 */
	public void dispatchPullUpInfo(PullUpInfo pullUpInfo) {
		if (pullUpInfo.action == 1) {
			BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
			String shareGameIds = appInstance.getPreferences().getString("pref_key_from_notifictions_browser", "");
			if (!shareGameIds.contains(gameIdToken(pullUpInfo.gameId))) {
				// 该游戏是第一次用唤醒接口唤起详情页，记录下这个游戏的id
				shareGameIds = gameIdToken(pullUpInfo.gameId) + shareGameIds;
			}
			appInstance.getPreferences().edit().putString("pref_key_from_notifictions_browser", shareGameIds).commit();
			removeShowedGameId(pullUpInfo.gameId);
			StatManager.getInstance().incrementCount("detail_game`xqy_gsxz`" + pullUpInfo.gameId + "`" + pullUpInfo.actionFrom);
		}
		int ucid = BrivoViaClientApplication.getAppInstance().getSettings().getInt("ucid", 0);
		StatManager.getInstance().incrementCount("sharerecord`" + pullUpInfo.shareId + "`" + ucid + "`0");
		startMainActivity(pullUpInfo);
	}

	/**
	 * E.g. 12 becomes _12_, and tokens join as _5__12_.
	 */
	public static String gameIdToken(int gameId) {
		return "_" + gameId + "_";
	}

}
