/*
 * Static store of parameter values. updateParams writes to an in-memory map under a lock. On
 * reads, the main process asks the background process through its service proxy, and other
 * processes use the map. Either path falls back to scanning the JSON list saved in preferences
 * when its own source is unavailable. The typed getters parse the string and return the caller's
 * default when there is nothing to use.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlexParams {

	/**
	 * Written only by updateParams and read only outside the main process, always under lock.
	 */
	private static HashMap<String, String> params = new HashMap<String, String>(0);

	private static final Object lock = new Object();

	public static void updateParams(JSONObject changes) {
		try {
			synchronized (lock) {
				Iterator<String> itr = changes.keys();
				while (itr.hasNext()) {
					String key = itr.next();
					String val = changes.getString(key);
					params.put(key, val);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readParam(String key) {
		synchronized (lock) {
			String val = null;
			BrivoViaClientApplication app = BrivoViaClientApplication
					.getAppInstance();
			boolean validCachedFlexParams = true;
			// In the main process, the proxy's answer is returned as it is, even null. Preferences
			// are consulted only when there is no proxy or the call throws RemoteException.
			if (app.isMainProcess()) {
				IBackProcProxy stub = ForeMessenger.getBackService();
				if (stub != null) {
					try {
						val = stub.getStringValue(key);
						return val;
					} catch (RemoteException e) {
						Logger.debugException(e);
					}
				}
				validCachedFlexParams = false;
			} else {
				// Outside the main process, preferences are used only when the map is completely
				// empty. If the map has entries but not this key, the result is null.
				val = params.get(key);
				if (params.size() == 0) {
					validCachedFlexParams = false;
				}
			}

			if (!validCachedFlexParams) {
				// load cached params
				val = null;
				String text = app.getPreferences().getString(
						"pref_flex_client_param", "[]");
				try {
					JSONArray ja = new JSONArray(text);
					for (int i = 0, len = ja.length(); i < len; i++) {
						JSONObject jo = ja.getJSONObject(i);
						if (key.equals(jo.getString("key"))) {
							val = jo.getString("value");
							return val;
						}
					}
				} catch (JSONException e) {
					// reported below like a missing key
				}
				Logger.debug("Flex#get flex fail, key: " + key);
			}
			return val;
		}
	}

	public static String getString(String key, String defaultValue)
	{
		String result = readParam(key);

		// An empty string counts as missing and gives the default.
		if (!TextUtils.isEmpty(result))
			return result;
		else
			return defaultValue;
	}

	public static String getParam(String key) {
		return readParam(key);
	}

	public static int getInt(String key, int defaultValue) {
		int ret = defaultValue;
		String value = readParam(key);
		if (value != null) {
			try {
				// The value is parsed as a double and then truncated: "3.9" gives 3 and "-2.5"
				// gives -2. Values beyond the int range saturate to Integer.MAX_VALUE or
				// MIN_VALUE.
				ret = (int) Double.parseDouble(value);
			} catch (NumberFormatException e) {
				Logger.warn(
						"Flex#could not format the value to int# key: %s, exception: %s",
						key, e);
			}
		}
		return ret;
	}

	public static long getLong(String key, long defaultValue) {
		long ret = defaultValue;
		String value = readParam(key);
		if (value != null) {
			try {
				// The same truncation applies for long: "7.99" gives 7.
				ret = (long) Double.parseDouble(value);
			} catch (NumberFormatException e) {
				Logger.warn(
						"#Flex#could not format the value to int# key: %s, exception: %s",
						key, e);
			}
		}
		return ret;
	}
}
