package unnamed;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoUtil {

	/**
	 * The key of a game's download group: game id and package name, e.g. 12 and "com.a" give "12_com.a".
	 */
	public static String getPackageKey(int gameId, String pkgName) {
		return gameId + "_" + pkgName;
	}

	public static String getDeviceId(Context context) {
		return JsonUtils.getDeviceImei(context);
	}

	public static String getImei(Context context) {
		return JsonUtils.getDeviceImei(context);
	}

	public static String getImsi(Context context) {
		return JsonUtils.getImsi(context);
	}

	public static String getMacAddress(Context context) {
		return JsonUtils.getMacAddress(context);
	}

	public static String getUuid(Context context) {
		return JsonUtils.getUuid(context);
	}

	public static String getVersion(Context context) {
		return JsonUtils.getAppVersionName(context);
	}

	public static String getChannel(Context context) {
		return JsonUtils.getChannelId(context);
	}

	public static String getAppChannel(Context context) {
		return JsonUtils.getChannelId(context);
	}

	/**
	 * The app's package name and version, e.g. "app.velritia.cn_3.2.0".
	 */
	public static String getAppIdentifier(Context context) {
		return context.getPackageName() + "_" + JsonUtils.getAppVersionName(context);
	}

	public static String getDeviceInfo(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("imei", JsonUtils.getDeviceImei(context));
			json.put("imsi", JsonUtils.getImsi(context));
			json.put("macAddress", JsonUtils.getMacAddress(context));
			json.put("model", Build.MODEL);
			json.put("manufacturer", Build.MANUFACTURER);
			json.put("systemversion", Build.VERSION.RELEASE);
			json.put("sdk", Build.VERSION.SDK_INT);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return json.toString();
	}

	public static File getImageCacheDir(Context context) {
		return BitmapUtils.getImageCacheDir(context);
	}

	public static void setupWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	/**
	 * Opens a local H5 page (path under the unpacked templates) in the main activity.
	 */
	public static void openPage(String module, int pageId, String path, Object params) {
		PageNavigator.openUrlInMain(PageNavigator.getHtmlUrl(BrivoViaClientApplication.getAppInstance()) + path);
	}

}
