/*
 * Holds the "native_hijack_defense" setting as an on/off flag plus a map from one host string to
 * another. The state is parsed when the singleton is first created, and parsed again whenever a
 * FLEX_PARAM_CHANGES event mentions that key. getHostMapping consults only the map, not the flag,
 * and returns null when there is no map or no entry.
 */
package unnamed;

import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HijackDefense implements MessageListener {
	
	private static HijackDefense instance;
	private boolean enabled = false;
	private Map<String, String> hostsMap = null;
	
	public static HijackDefense getInstance(){
		if(instance == null)
			instance = new HijackDefense();
		
		return instance;
	}
	
	private HijackDefense(){
		BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.FLEX_PARAM_CHANGES, this);
		applyConfig(FlexParams.getParam("native_hijack_defense"));
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public String getHostMapping(String host) {
		if(hostsMap != null)
			return hostsMap.get(host);
		
		return null;
	}

	@Override
	public void onReceiveMessage(Message3 message) {
		switch (message.type) {
		case FLEX_PARAM_CHANGES:
			// The payload is the changes object that ClientParamLoader.notifyChange posts. Only
			// the presence of the key is checked here. The value is read again through FlexParams,
			// which ClientParamLoader updates before posting the event.
			String changes = String.valueOf(message.payload);
			try {
				JSONObject jsonObject = new JSONObject(changes);
				if(jsonObject==null){
					return;
				}
				if (jsonObject.has("native_hijack_defense")) {
					String configParam = FlexParams.getParam("native_hijack_defense");
					applyConfig(configParam);
				}
			} catch (JSONException e) {
				Logger.error("HijackDefense# onReceiveMessage FLEX_PARAMS_KEY_HIJACK_DEFENSE JSONException:"+e);
			}
			break;
		}
	}
	
	private void applyConfig(String configParam){
		if (!TextUtils.isEmpty(configParam)) {
			try {
				JSONObject jConfig = new JSONObject(configParam);
				// optInt returns 0 for a missing or non-numeric value, so only exactly 1 turns the
				// flag on. Example: {"isOpen":1,"hostsMap":{"a":"b"}} turns it on and maps a to b.
				int isOpen = jConfig.optInt("isOpen");
				Logger.debug("isOpen:" + isOpen);
				if (isOpen==1) {
					enabled = true;
				} else {
					enabled = false;
				}
				JSONObject jHostsMap = jConfig.optJSONObject("hostsMap");
				if (jHostsMap != null) {
					Iterator<String> itr = jHostsMap.keys();
					if (itr != null) {
						// A fresh map replaces the old one, so hosts left out of the new config
						// disappear. A config without "hostsMap" clears the mapping.
						hostsMap = new HashMap<String, String>();
						while (itr.hasNext()) {
							String key = itr.next();
							hostsMap.put(key, jHostsMap.optString(key));
							Logger.debug(key + ":" + jHostsMap.optString(key));
						}
					}
				} else {
					hostsMap = null;
				}
			} catch (Exception e) {
				// A string that is not a JSON object changes neither the flag nor the map.
				Logger.error("HijackDefense# onReceiveMessage FLEX_PARAMS_KEY_HIJACK_DEFENSE JSONException:"+e);
			}
		} else {
			// An empty or missing setting turns the flag off and drops the map.
			enabled = false;
			hostsMap = null;
		}
	}

}
