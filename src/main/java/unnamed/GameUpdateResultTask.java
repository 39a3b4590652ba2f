/*
 * Parses the upgrade-list string from a request result, stores it under pref_upgradable_apps or
 * removes it, and reports the object to the manager's upgrade count; a null or unparsable string
 * counts as no list.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

class GameUpdateResultTask implements Runnable{
	final InstalledGamesManager manager;
	final Bundle result;
	
	GameUpdateResultTask(InstalledGamesManager manager, Bundle result){
		this.manager = manager;
		this.result = result;
	}
	
	@Override
	public void run() {
		String gameUpdateInfos = result.getString("gameUpdateInfos");
		JSONObject upgradeList = null;
		try {
			if(gameUpdateInfos != null){
				upgradeList = new JSONObject(gameUpdateInfos);
				Logger.log(upgradeList.toString(), new Object[0]);
			}
		} catch (JSONException e) {
			Logger.logError("Pkg#InstalledGamesManager onRequestFinished REQUEST_TYPE_GAME_UPDATE_INFOS JSONException:"+e);
		}
		
		SharedPreferences.Editor editor = manager.app.getPreferences().edit();
		
		if(upgradeList != null){
			// A data key marks a response without a list, so the stored list is cleared and null,
			// meaning a count of 0, is reported.
			if(!upgradeList.has("data")){
				editor.putString("pref_upgradable_apps", upgradeList.toString());
			}else{
				editor.remove("pref_upgradable_apps");
				upgradeList = null;
			}
		}else{
			editor.remove("pref_upgradable_apps");
			upgradeList = null;
		}
		
		editor.commit();
		manager.updateUpgradeCount(upgradeList);
	}
}
