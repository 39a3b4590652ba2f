/*
 * Gathers facts about installed packages from PackageManager and reads this app's own version
 * data. collectGameInfoJson sorts every installed package by name, joins their names without this
 * app into one string, and builds a JSON object keyed by package name for non-system packages
 * outside the com.google, com.android and com.miui prefixes. Each entry combines PackageManager
 * data, the APK file size, a game id from the "pref_game_id_info" preference and a channel taken
 * from the installed-package cache or read from the APK.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InstalledGames
{
	/**
	 * Created on first call and then shared, so every caller gets the same mutable list.
	 */
	private static ArrayList<String> systemPackages;

	public static ArrayList<String> getSystemPackages()
	{
		if (systemPackages == null)
		{
			systemPackages = new ArrayList<String>(Arrays.asList("android", "com.android.mms", "com.android.phone"));
		}
		return systemPackages;
	}

	/*
	 * 返回非系统应用信息的JSON（排除com.google、com.android、com.miui开头的包及本应用）
	 * 以及已安装包名的拼接串
	 */
	public static String[] collectGameInfoJson()
	{
		JSONObject igJson = new JSONObject();
		// Slot 0 holds the JSON of package entries, slot 1 the concatenated package names.
		String[] rs = new String[2];
		try
		{
			BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
			JSONObject gameIdObject = new JSONObject(appInstance.getPreferences().getString("pref_game_id_info", "{}"));
			PackageManager pm = appInstance.getPackageManager();

			List<PackageInfo> installedPackages = pm.getInstalledPackages(0);

			// Sorting keeps the concatenated string in rs[1] the same across calls for the same
			// set of packages.
			Collections.sort(installedPackages, new PackageNameComparator()); // 按包名排序

			StringBuilder sb = new StringBuilder();
			PackageInfo toRemove = null;
			String myPkgName = appInstance.getPackageName();
			for (PackageInfo installedPackage : installedPackages)
			{
				if (!myPkgName.equals(installedPackage.packageName))
				{
					// Names are appended with no separator, so a.b and c.d give a.bc.d.
					sb.append(installedPackage.packageName);
				}
				else
				{
					toRemove = installedPackage;
				}
			}
			// Removing this app after the loop avoids changing the list while iterating it, and
			// keeps this app out of the JSON built below.
			if (toRemove != null)
			{
				installedPackages.remove(toRemove);
			}
			rs[1] = sb.toString();

			InstalledPackageCache config = BrivoViaClientApplication.getAppInstance().getInstalledPackageCache();
			Map<String, InstalledGameInfo> igMap = null;
			if (config != null)
			{
				igMap = config.getInstalledGameMap();

			}
			pm = appInstance.getPackageManager();
			for (PackageInfo packageInfo : installedPackages)
			{
				boolean isSystemApp = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
				if (!isSystemApp && !(packageInfo.packageName.startsWith("com.google")) // 去掉google自己的
						&& !(packageInfo.packageName.startsWith("com.android")) // 去掉android自己的
						&& !(packageInfo.packageName.startsWith("com.miui"))) // 小米
				{
					JSONObject item = new JSONObject();
					item.put("pkgName", packageInfo.packageName);
					item.put("versionCode", packageInfo.versionCode);
					item.put("appName", packageInfo.applicationInfo.loadLabel(pm).toString());

					InstalledGameInfo igi;
					String ch = null;
					// A cached channel id wins; without one, the channel is read from the APK only
					// for packages listed in the game-id preference, and other packages get the
					// empty string.
					if (igMap != null && (igi = igMap.get(packageInfo.packageName)) != null)
					{
						ch = igi.channelId;
					}

					File apkFile = new File(packageInfo.applicationInfo.sourceDir);
					item.put("fileSize", apkFile.length());

					if (gameIdObject.has(packageInfo.packageName))
					{
						// Each entry in pref_game_id_info must be an object with an int game_id;
						// any other shape throws and ends in the catch below.
						item.put("gameId", gameIdObject.getJSONObject(packageInfo.packageName).getInt("game_id"));
						if (ch == null)
						{
							ch = JsonUtils.readChannelFromApk(apkFile);
						}
					}
					else
					{
						if (ch == null)
						{
							ch = "";
						}
						item.put("gameId", 0);
					}

					item.put("ch", ch);

					igJson.put(packageInfo.packageName, item);
				}
			}

			rs[0] = igJson.toString();
		}
		catch (Exception e)
		{
			rs[0] = igJson.toString();
			rs[1] = null;
			Logger.error(e);
		}
		return rs;
	}

	/**
	 * Returns null when the package lookup fails, while getVersionCode returns 0 in the same case.
	 */
	public static String getVersionCodeString(Context context)
	{
		String result = null;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = String.valueOf(packageInfo.versionCode);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		return result;
	}

	public static int getVersionCode(Context context)
	{
		int version = 0;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		return version;
	}

	public static String getVersionName(Context context)
	{
		String result = null;
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = packageInfo.versionName;
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
		return result;
	}
}
