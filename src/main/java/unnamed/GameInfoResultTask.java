/*
 * Handles a combined game-info and upgrade-list response bundle. When the bundle reports a
 * positive length it records the fetch time, saves the game-info string and forwards it to the
 * other process. It then parses the upgrade-list string, stores it under pref_upgradable_apps or
 * removes the stored copy, and passes the resulting object, or null, to the manager's
 * updateUpgradeCount.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.module.ipc.BackProcMessenger;

import org.json.JSONException;
import org.json.JSONObject;

class GameInfoResultTask implements Runnable{
	final InstalledGamesManager manager;
	final Bundle result;
	
	GameInfoResultTask(InstalledGamesManager manager, Bundle result){
		this.manager = manager;
		this.result = result;
	}
	
	@Override
	public void run() {
		SharedPreferences.Editor editor = manager.app.getPreferences().edit();
		// 游戏信息列表
		int length = result.getInt("length", 0);
		// A missing length defaults to 0, so the game-info string is then neither saved nor sent.
		if (length > 0) {
			String gameInfos = result.getString("gameInfos");
			Logger.log(gameInfos, new Object[0]);
			editor.putLong("update_game_info_last_time", System.currentTimeMillis()).commit();
			ShareUtils.saveGameInfo(manager.app, gameInfos);
			BackProcMessenger.sendString(Message3.MessageType.UPDATE_GAME_INFO.ordinal(), gameInfos);
		}

		// 更新列表
		JSONObject upgradeList = null;
		String gameUpdateInfos = result.getString("gameUpdateInfos");
		Logger.log("Pkg#InstalledGamesManager onRequestFinished REQUEST_TYPE_GAME_AND_UPDATE_INFOS updateList result: "
						+ (gameUpdateInfos == null ? "null" : gameUpdateInfos), new Object[0]);
		if (!TextUtils.isEmpty(gameUpdateInfos)) {
			try {
				upgradeList = new JSONObject(gameUpdateInfos);
			} catch (JSONException e) {
				Logger.logError("Pkg#InstalledGamesManager onRequestFinished REQUEST_TYPE_GAME_AND_UPDATE_INFOS JSONException:"
						+ e);
				upgradeList = null;
			}

			if (upgradeList != null) {
				// An object carrying a data key is treated as no upgrade list: the stored list is
				// removed and null is reported, which gives a count of 0.
				if (!upgradeList.has("data")) {
					manager.app.getPreferences().edit().putString("pref_upgradable_apps", upgradeList.toString()).commit();
				}else{
					manager.app.getPreferences().edit().remove("pref_upgradable_apps").commit();
					upgradeList = null;
				}
			}else{
				manager.app.getPreferences().edit().remove("pref_upgradable_apps").commit();
				upgradeList = null;
			}
		}else{
			manager.app.getPreferences().edit().remove("pref_upgradable_apps").commit();
			upgradeList = null;
		}

		manager.updateUpgradeCount(upgradeList);
	}
}
