/*
 * Opens a shared-preferences file named after SdkConfig.lastSyncTime, so a value of 12345 gives
 * "brivovia_im_12345". Without a positive value it logs a warning and returns null, which callers
 * must handle.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	public static SharedPreferences getAccountPreferences() {
		SharedPreferences prefs = null;
		final long lastSyncTime = SdkConfig.lastSyncTime;
		if (lastSyncTime <= 0) {
			LogUtil.warn("PreferenceUtils", "Cannot get account relative preference without login on IM Service");
		}
		else {
			final String nameOfPreferences = "brivovia_im_" + String.valueOf(lastSyncTime);
			prefs = SdkConfig.appContext.getSharedPreferences(nameOfPreferences, Context.MODE_MULTI_PROCESS);
		}
		return prefs;
	}
}
