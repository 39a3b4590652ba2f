/*
 * Reads and manages a promotional splash setup stored in the application's preferences and files.
 * SplashSaveTask fills the preference keys and writes images into a staging folder,
 * splash_res.last, through getSplashFilePath. When a save succeeds, deleteExpiredFiles removes the
 * active splash_res folder and renameLastSplashDir moves staging into its place; otherwise
 * deleteLastSplashDir drops staging. getSplashList and shouldShowSplash read that state back to
 * decide whether and what to show, and recordSplashShown stores when a splash was shown. The
 * enabled flag and the state field are static and shared by every caller.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashHelper {
	
	private static BrivoViaClientApplication app = BrivoViaClientApplication.getAppInstance();
	/**
	 * Set true at the start of each SplashSaveTask run and false on its first failed download. The
	 * task's loop stops as soon as it reads false.
	 */
	private static boolean enabled = true;
	/**
	 * Starts at 1. setStateIdle, setStateReady and setStateDone store 0, 1 and 2.
	 */
	private static int state = 1;
	
	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean enabled) {
		SplashHelper.enabled = enabled;
	}
	
	public static void setStateIdle() {
        state = 0;
	}
	
	public static void setStateReady() {
		state = 1;
	}
	
	public static void setStateDone() {
		state = 2;
	}
	
	public static int getState() {
		return state;
	}
	
	/**
	 * The getters below return -1, false or the fixed default string when their key was never
	 * stored.
	 */
	public static int getShowNum() {
		return app.getPreferences().getInt(PrefsKeys.promoteSplashShowNumKey, -1);
	}
	
	public static int getShowMode() {
		return app.getPreferences().getInt(PrefsKeys.promoteSplashShowModeKey, -1);
	}
	
	public static int getPaceTimes() {
		return app.getPreferences().getInt(PrefsKeys.promoteSplashPaceTimesKey, -1);
	}
	
	public static boolean isClick() {
		return app.getPreferences().getBoolean(PrefsKeys.promoteSplashIsClickKey, false);
	}
	
	public static boolean isShowStartUp() {
		return app.getPreferences().getBoolean(PrefsKeys.promoteSplashIsShowStartupKey, false);
	}
	
	public static String getStartTime() {
		return app.getPreferences().getString(PrefsKeys.promoteSplashStartTimeKey, "2000-01-01 01:01:01");
	}
	
	public static String getEndTime() {
		return app.getPreferences().getString(PrefsKeys.promoteSplashEndTimeKey, "2000-01-01 01:01:01");
	}
	
	/**
	 * Returns null when no list is stored, when the array is empty, or when parsing fails before
	 * the list is created. A list created before a JSONException is still returned with the
	 * entries added so far. Entries whose saved file no longer exists are skipped, so a non-null
	 * result may be empty.
	 */
	public static List<SplashItem> getSplashList() {
		List<SplashItem> infoList = null;
		String localSplashStr = app.getPreferences().getString(PrefsKeys.promoteSplashInfoListKey, null);
		if (!TextUtils.isEmpty(localSplashStr)) {
			try {
				JSONArray localSplashList = new JSONArray(localSplashStr);
				int num = localSplashList.length();
				if (num > 0) {
					infoList = new ArrayList<>(num);
					for (int i = 0; i < num; ++i) {
						JSONObject info = JsonUtils2.getJsonObject(localSplashList, i);
						SplashItem item = new SplashItem();
						item.localPath = JsonUtils2.getString(info, "filePath");
						item.code = JsonUtils2.getString(info, "code");
						item.name = JsonUtils2.getString(info, "name");
						item.popularizeUrl = JsonUtils2.getString(info, "url");
						item.urlType = JsonUtils2.getInt(info, "urlType", -1);
						item.clickUrl = JsonUtils2.getString(info, "clickUrl");
						item.clickType = JsonUtils2.getInt(info, "clickType", -1);
						item.gameId = JsonUtils2.getInt(info, "gameId", -1);
						
						// Read again from "filePath"; it is the same value as item.localPath and
						// is used to check the file on disk.
						String filePath = JsonUtils2.getString(info, "filePath");
						File file = new File(filePath);
						if (item.localPath == null || !file.exists()) {
							Logger.debug("%s can not store the info due to file is not exists info.localPath = %s ", "Splash#", item.localPath);
						} else {
							infoList.add(item);
						}
					}
				}
			} catch (JSONException e) {
				Logger.warnException(e);
			}
		}
		return infoList;
	}
	
	/**
	 * Returns the saved file path of the first stored entry whose url equals the argument, or null
	 * if nothing matches. This lets a repeated url reuse its file instead of being downloaded
	 * again.
	 */
	public static String getLocalPathByUrl(String url) {
		List<SplashItem> oldSplashList = getSplashList();
		if ((oldSplashList == null) || (oldSplashList.size() == 0)) {
			return null;
		}
		Iterator localPath = oldSplashList.iterator();
		while (localPath.hasNext()) {
			SplashItem item = (SplashItem) localPath.next();
			if (StringUtils.isEqual(url, item.popularizeUrl)) {
				return item.localPath;
			}
		}
		return null;
	}
	
	/**
	 * Removes the whole active splash_res folder under the app files directory, not only outdated
	 * files. SplashSaveTask calls it after committing new settings and before staging is renamed.
	 */
	public static void deleteExpiredFiles() {
		StringBuffer fileDir = new StringBuffer(app.getFilesDir().getAbsolutePath());
		fileDir.append(File.separator).append("splash_res");
		String basePath = fileDir.toString();
		
		Logger.debug("%s Begin to delete expire file fileDir = %s", "Splash#", basePath);
		
		FileUtils3.delete(basePath);
	}
	
	/**
	 * Moves splash_res.last to splash_res by stripping ".last" from the path. It runs right after
	 * deleteExpiredFiles in SplashSaveTask.
	 */
	public static void renameLastSplashDir() {
		StringBuffer fileDir = new StringBuffer(app.getFilesDir().getAbsolutePath());
		fileDir.append(File.separator).append("splash_res").append(".last");
		String basePath = fileDir.toString();
		
		String dstPath = basePath;
		// String.replace removes every ".last", so ".../files/splash_res.last" becomes
		// ".../files/splash_res".
		if (dstPath.contains(".last")) {
			dstPath = dstPath.replace(".last", "");
		}
		
		File srcFile = new File(fileDir.toString());
		File dstFile = new File(dstPath);
		srcFile.renameTo(dstFile);
	}
	
	/**
	 * Gives true only when the current time lies strictly between the parsed start and end times,
	 * showNum is at least 0, and at least one entry with an existing file remains. Even then, the
	 * show mode may still turn it to false.
	 */
	public static boolean shouldShowSplash() {
		boolean shouldShow = true;
		String startTimeStr = getStartTime();
		String endTimeStr = getEndTime();
		if ((startTimeStr != null) && (endTimeStr != null)) {
			long currentTimeMillis = System.currentTimeMillis();
			if ((JsonUtils2.parseTime(getStartTime()) < currentTimeMillis)
					&& (currentTimeMillis < JsonUtils2.parseTime(getEndTime()))) {
				List<SplashItem> infoList = getSplashList();
				if ((getShowNum() >= 0) && (infoList != null) && (infoList.size() != 0)) {
					int showMode = getShowMode();
					// Modes other than 1 and 2, including 3, leave shouldShow true.
					if (showMode != 3) {
						if (showMode == 1) {
							// Mode 1 shows the splash at most once, until recordSplashShown sets
							// this flag.
							boolean hasShown = app.getPreferences().getBoolean("prefs_key_new_install_promote_splash_is_shown", false);
							if (hasShown) {
								shouldShow = false;
							}
						} else if (showMode == 2) {
							// Mode 2 uses the value "<rule update time>_<millis>" written by
							// recordSplashShown. A new rule set changes the prefix, which allows
							// another show on the same day.
							String lastShowTimeStr = app.getPreferences().getString("prefs_key_last_popularize_splash_show_time", null);
							if (lastShowTimeStr != null) {
								String lastShownVersion = getLastRuleUpdateTime();
								if ((lastShownVersion == null) || (lastShowTimeStr.startsWith(lastShownVersion))) {
									// Parses the text after the first underscore. For example,
									// "100_250" with rule time "100" gives 250, and the splash is
									// hidden if that moment falls today.
									Long lastShowTime = Long.parseLong(lastShowTimeStr.substring(lastShowTimeStr.indexOf("_") + 1));
									if (JsonUtils2.isToday(lastShowTime.longValue())) {
										shouldShow = false;
									}
								}
							}
						}
					}
				} else {
					shouldShow = false;
				}
			} else {
				shouldShow = false;
			}
		} else {
			shouldShow = false;
		}
		return shouldShow;
	}
	
	public static String getLastRuleUpdateTime() {
		return app.getPreferences().getString("prefs_key_last_splash_rule_update_time", null);
	}
	
	/**
	 * The prefix is built with String.valueOf, so with no rule time stored it becomes "null".
	 */
	public static void recordSplashShown() {
		SharedPreferences.Editor editor = app.getPreferences().edit();
		String currVersion = getLastRuleUpdateTime();
		editor.putString("prefs_key_last_popularize_splash_show_time",
				String.valueOf(new StringBuilder(String.valueOf(currVersion)).append("_").append(System.currentTimeMillis())));
		int showMode = getShowMode();
		if (showMode == 1) {
			editor.putBoolean("prefs_key_new_install_promote_splash_is_shown", true);
		}
		editor.commit();
	}
	
	/**
	 * Discards the staging folder after a failed save, leaving the active splash_res untouched.
	 */
	public static void deleteLastSplashDir() {
		FileUtils3.delete(new StringBuilder(String.valueOf(app.getFilesDir()
						.getAbsolutePath())).append("/splash_res.last").toString());
	}
	
    /**
     * Keeps the raw "data" string. SplashSaveTask removes this key once a save commits.
     */
    public static void saveSplashData(Bundle bundle) {
        String sval = bundle.getString("data");
        BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString("prefs_key_new_promote_splash_data", sval).commit();
    }

	/**
	 * Parsing, downloads and file moves run in a SplashSaveTask handed to TaskExecutor, not in the
	 * caller.
	 */
	public static void handleSplashData(String data) {
		Logger.debug("%s Begin to handle download promote splash infos",
				"Splash#");

		SplashSaveTask job = new SplashSaveTask(data);
		TaskExecutor.execute(job);
	}
	
	/**
	 * Ensures the staging folder and an empty file promote_splash_<index> exist, then returns that
	 * path for the downloaded or copied image. For example, index 2 gives
	 * ".../splash_res.last/promote_splash_2". mkdir creates only the last folder level.
	 */
	public static String getSplashFilePath(int index) throws IOException {
		StringBuilder fileDir = JsonUtils2.obtainStringBuilder();
		fileDir.append(app.getFilesDir().getAbsolutePath());
		fileDir.append(File.separator).append("splash_res").append(".last");
		new File(fileDir.toString()).mkdir();

		fileDir.append(File.separator)
				.append("promote_splash_").append(index);
		File file = new File(fileDir.toString());
		if (!file.exists()) {
			file.createNewFile();
		}
		return fileDir.toString();
	}
	
	@TargetApi(9)
	public static void openDownloadUrl(Context context, String downloadUrl) {
		// GINGERBREAD is API 9, so the DownloadManager path is taken from API 10 on. API 9 and
		// below open the url through an intent instead.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			try {
				// The file is named by the current millis, e.g. 1234.apk, and saved in the app's
				// external files folder with the notification and downloads list hidden. The
				// enqueue id is stored under prefs_key_last_promote_app_id.
				String downloadFileName = System.currentTimeMillis() + ".apk";
				DownloadManager downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(downloadUrl);
				DownloadManager.Request request = new DownloadManager.Request(
						uri);
				request.setShowRunningNotification(false);
				request.setVisibleInDownloadsUi(false);
				request.setDestinationInExternalFilesDir(context, null,
						downloadFileName);
				long downloadId = downloadManager.enqueue(request);
				BrivoViaClientApplication.getAppInstance().getPreferences().edit().putLong("prefs_key_last_promote_app_id", downloadId).commit();
			} catch (Exception e) {
				// Any failure on the download manager path falls back to an ACTION_VIEW intent. If
				// that also throws, the error is only logged.
				try {
					Logger.debug("%s 下载管理器被关闭， 使用默认浏览器进行下载",
							"Splash#");

					Uri uri = Uri.parse(downloadUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW,
							uri);
					context.startActivity(intent);
				} catch (Exception e1) {
					Logger.debug("%s 没有系统的浏览器",
							"Splash#");
				}
			}
		} else {
			try {
				Uri uri = Uri.parse(downloadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch (Exception e) {
				Logger.debug("%s 没有系统的浏览器",
						"Splash#");
			}
		}
	}

	public static boolean isPullUpStartUp() {
		return BrivoViaClientApplication.getAppInstance().getPreferences().getBoolean("prefs_is_pull_up_start_up", false);
	}

	public static void clearPullUpStartUp() {
		BrivoViaClientApplication.getAppInstance().getPreferences().edit().putBoolean("prefs_is_pull_up_start_up", false).commit();
	}
	
}
