package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Account and user settings shared by the app's processes (a multi-process preferences file),
 * plus objects kept in memory for this process.
 */
public class SettingsStore {

	private final boolean mainProcess;
	private final ConcurrentHashMap<String, Object> objects = new ConcurrentHashMap<String, Object>();

	public SettingsStore(boolean mainProcess) {
		this.mainProcess = mainProcess;
	}

	/**
	 * Each read and write of the file holds this store's lock: a MODE_MULTI_PROCESS lookup reloads the file
	 * when it looks changed, and one made while another thread commits can load the old file over that commit.
	 */
	@SuppressWarnings("deprecation")
	private SharedPreferences prefs() {
		return BrivoViaClientApplication.getAppInstance().getSharedPreferences("BrivoViaSettings",
				Context.MODE_MULTI_PROCESS);
	}

	public boolean isMainProcess() {
		return mainProcess;
	}

	public synchronized int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public int getIntOrDefault(String key, int defValue) {
		return getInt(key, defValue);
	}

	public synchronized long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public long getLongOrDefault(String key, long defValue) {
		return getLong(key, defValue);
	}

	public synchronized String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public String getStringOrDefault(String key, String defValue) {
		return getString(key, defValue);
	}

	public synchronized boolean getBooleanOrDefault(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public synchronized void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).commit();
	}

	public synchronized void putInt(String key, int value) {
		prefs().edit().putInt(key, value).commit();
	}

	public synchronized void putLong(String key, long value) {
		prefs().edit().putLong(key, value).commit();
	}

	public synchronized void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public void storeBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public void storeInt(String key, int value) {
		putInt(key, value);
	}

	public void storeLong(String key, long value) {
		putLong(key, value);
	}

	public void storeString(String key, String value) {
		putString(key, value);
	}

	public void setValue(String key, String value) {
		putString(key, value);
	}

	public void putObject(String key, Object value) {
		if (value == null) {
			objects.remove(key);
		} else {
			objects.put(key, value);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T getObject(String key) {
		return (T) objects.get(key);
	}

	public void putUserCenterInfo(String key, UserCenterInfo info) {
		putObject(key, info);
	}

	public UserCenterInfo getUserCenterInfo(String key) {
		return getObject(key);
	}
}
