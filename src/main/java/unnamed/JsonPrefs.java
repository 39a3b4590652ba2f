/*
 * Stores JSON objects as strings in the app's SharedPreferences and reads, merges into or removes
 * from them. Each method parses the stored string, using "{}" when the key is absent, and the
 * writers commit synchronously.
 */
package unnamed;

import android.content.SharedPreferences;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPrefs
{
	public static JSONObject getJsonPref(String prefName)
	{
		try
		{
			SharedPreferences preferences = BrivoViaClientApplication.getAppInstance().getPreferences();

			// Stored text that does not parse as a JSON object falls to the catch, which returns a
			// new empty object.
			return new JSONObject(preferences.getString(prefName, "{}"));
		}
		catch (JSONException e)
		{
			Logger.error(e);
		}
		return new JSONObject();
	}

	/**
	 * Map values overwrite existing keys; if the stored text does not parse, nothing is written
	 * and false is returned.
	 */
	public static boolean mergeJsonPref(Map<String, String> data, String prefName)
	{
		boolean result = false;
		try
		{
			String json = BrivoViaClientApplication.getAppInstance().getPreferences().getString(prefName, "{}");

			JSONObject jObject = new JSONObject(json);
			for (String key : data.keySet())
			{
				jObject.put(key, data.get(key));
			}

			BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString(prefName, jObject.toString()).commit();

			result = true;
		}
		catch (JSONException e)
		{
			Logger.error(e);
		}
		return result;
	}

	/**
	 * Removing an absent key still rewrites the stored value and returns true.
	 */
	public static boolean removeJsonEntry(String key, String prefName)
	{
		boolean result = false;
		try
		{
			String json = BrivoViaClientApplication.getAppInstance().getPreferences().getString(prefName, "{}");

			JSONObject jObject = new JSONObject(json);
			jObject.remove(key);

			BrivoViaClientApplication.getAppInstance().getPreferences().edit().putString(prefName, jObject.toString()).commit();

			result = true;
		}
		catch (JSONException e)
		{
			Logger.error(e);
		}
		return result;
	}
}
