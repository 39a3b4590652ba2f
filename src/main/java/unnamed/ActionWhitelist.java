/*
 * Holds a fixed set of stat action names in a static map and answers whether a given name belongs
 * to that set.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

class ActionWhitelist {

	private static final Map<String, Integer> ACTION_WHITELIST = new HashMap<String, Integer>();
	
	static {
		ACTION_WHITELIST.put("startup",2);
		ACTION_WHITELIST.put("activate",2);
		ACTION_WHITELIST.put("msg_request",2);
		ACTION_WHITELIST.put("btn_down",2);
		ACTION_WHITELIST.put("btn_delete",2);
		ACTION_WHITELIST.put("downsuccess",2);
		ACTION_WHITELIST.put("downloadfailed",2);
		ACTION_WHITELIST.put("breakdown",2);
		ACTION_WHITELIST.put("jnibreakdown",2);
		ACTION_WHITELIST.put("btn_play",2);
		ACTION_WHITELIST.put("detail_game",2);
	}

	
	/**
	 * Only the presence of the key matters here. Every stored value is 2 and none is read, so a
	 * null or unknown name returns false.
	 */
	public static boolean isWhitelisted(String statName) {
		return ACTION_WHITELIST.get(statName) != null;
	}

}
