/*
 * Asks the installed-games manager either to look up game infos or to upload them, then returns an
 * empty Bundle, so callers get no data back. Without game ids it requests infos for the game list
 * by package type; with ids it parses both ids and list as JSON arrays and uploads them.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;

import org.json.JSONArray;
import org.json.JSONException;

public class GameListUpdateOperation implements RequestService.RequestExecutor {
	
	public static String gameIdsKey = "gameIds";
	public static String gameListKey = "gameList";

	@Override
	public Bundle execute(Context context, Request request) {
		String gameIds = request.getString(gameIdsKey);
		// Null and empty ids both take the lookup path; only a non-empty string leads to the
		// upload.
		if(gameIds == null || gameIds.length() == 0){
			BrivoViaClientApplication.getAppInstance().getInstalledGamesManager()
				.requestGameInfos(request.getString(gameListKey), GameIdByPackageOperation.TYPE_PKG, request.getInt("new_game_source"));
		}else{
			try {
				BrivoViaClientApplication.getAppInstance().getInstalledGamesManager()
					.uploadGameInfos(new JSONArray(gameIds), new JSONArray(request.getString(gameListKey)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new Bundle();
	}
}
