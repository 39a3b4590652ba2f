/*
 * Background job that reads the parameter list last saved in preferences and passes it to the
 * loader's applyParams. When nothing is stored, it does nothing.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONArray;
import org.json.JSONException;

class CachedParamsLoadTask implements Runnable {
	final ClientParamLoader owner;

	CachedParamsLoadTask(ClientParamLoader owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		String jsStr = BrivoViaClientApplication
				.getAppInstance()
				.getPreferences()
				.getString(
						"pref_flex_client_param",
						null);

		if (jsStr != null) {
			try {
				JSONArray params = new JSONArray(jsStr);
				owner.applyParams(params);
			} catch (JSONException e) {
				// A stored string that is not a JSON array is only logged, and the current
				// parameters stay as they were.
				Logger.error("Flex#failed to setClientParam# exception:" + e);
			}
		}
		
	}
}
