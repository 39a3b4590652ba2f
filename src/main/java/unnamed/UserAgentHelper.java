/*
 * Builds the user agent from a device part and an app part, each built once and cached in static
 * fields, plus the network type read fresh on every call. Because the cached parts never refresh,
 * a later locale or version change is not reflected while the class stays loaded. getUserAgent is
 * synchronized so each cache is filled at most once.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.Locale;

/**
 * 拼接UA，提供给需要的地方使用
 */
public final class UserAgentHelper {

	private static String cachedUserAgent;
	private static String cachedAppInfo;

	/**
	 * 生成设备相关参数的UA，只生成一次
	 */
	private static String buildDeviceUserAgent(Context context) {
		StringBuilder userAgent = new StringBuilder();
		userAgent.append("Mozilla/5.0 (Linux; U; Android ");
		userAgent.append(Build.VERSION.RELEASE);
		userAgent.append("; ");
		userAgent.append(Locale.getDefault().toString());
		// Model and build id are each omitted when empty. Example result: Mozilla/5.0 (Linux; U;
		// Android <release>; <locale>; <model>; Build/<id>) <package>/<versionCode>;
		String model = Build.MODEL;
		if (!TextUtils.isEmpty(model)) {
			userAgent.append("; ");
			userAgent.append(model);
		}
		String build = Build.ID;
		if (!TextUtils.isEmpty(build)) {
			userAgent.append("; Build/");
			userAgent.append(build);
		}
		userAgent.append(") ");
		String packageName = context.getPackageName();
		// Stays 0 when the package cannot be found.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Ignore this error...
		}
		userAgent.append(packageName).append("/").append(versionCode);
		// The trailing '; ' separates this part from the app part appended after it.
		userAgent.append("; ");
		return userAgent.toString();
	}

	/**
	 * app相关参数,只生成一次
	 */
	private static String buildAppInfo(Context context) {
		StringBuilder appInfo = new StringBuilder();
		appInfo.append("BrivoViaClient/android").append(" ve/").append(InstalledGames.getVersionName(context))
				.append(" si/").append(BrivoViaClientApplication.getAppInstance().getUuid()).append(" ch/")
				.append(JsonUtils.getChannelId(context)).append(" ss/").append(JsonUtils2.getScreenInfo(context));
		return appInfo.toString();
	}

	/**
	 * 获取client标识
	 */
	public static String getClientName() {
		return "BrivoViaClient/android";
	}

	/**
	 * 生成UA
	 */
	public static synchronized String getUserAgent(Context context) {

		StringBuilder userAgent = JsonUtils2.obtainStringBuilder();

		if (cachedUserAgent == null) {
			cachedUserAgent = buildDeviceUserAgent(context);
		}

		userAgent.append(cachedUserAgent);

		if (cachedAppInfo == null) {
			cachedAppInfo = buildAppInfo(context);
		}

		userAgent.append(cachedAppInfo);
		userAgent.append(" nt/").append(NetworkUtils2.getInstance().getNetworkType());
		String ua = userAgent.toString();
		// Clearing the builder after taking the string leaves ua unchanged.
		userAgent.delete(0, userAgent.length());
		Logger.d(ua);
		return ua;

	}

}
