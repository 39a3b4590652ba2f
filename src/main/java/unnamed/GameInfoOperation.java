/*
 * Fetches one game's info by id. execute reads gameId from the request as a string, sends it as a
 * number with a filter in a signed body, and logs the url, the body and the reply. parseResponse
 * parses the first entry of data.list into a Game stored under GAME_INFO_KEY.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.game.Game;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameInfoOperation extends BaseRequestOperation {

	public static String GAME_ID_KEY = "gameId";
	public static String GAME_INFO_KEY = "gameInfoObject";


	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String uri = ApiUtils.buildUrl(context, request.getRequestPath());
		Logger.logInfo(uri);
		CachedRequestTask task = new CachedRequestTask(context, uri, request);

		ClientRequestJson json = ApiUtils.getClientInfo(context);
		
		JSONObject data = new JSONObject();
		try {
			// A non-numeric id throws here; the error is only logged, and the body goes out
			// without data.
			data.put(GameInfoOperation.GAME_ID_KEY, Integer.valueOf(request.getString(GAME_ID_KEY)));
			ApiUtils.putFilter(0, null, null, data);
			json.setData(data);
		} catch (Exception e) {
			Logger.logException(e);
		}

		task.setCommonParams(true);
		task.setSigned(true); 
		task.setBody(json.toString());
		Logger.logInfo(json.toString());
		HttpClient2.HttpResult result = task.execute();
		Logger.logInfo(result.body);
		return handleResponse(request, result.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response)
			throws WrappedException {
		Bundle result = new Bundle();
		if (response.isSuccessWithData()) {
			JSONObject data = (JSONObject) response.getData();
			if (data != null) {
				try {
					JSONArray array = data.optJSONArray("list");
					if (array != null) {
						// Only the first list entry is used, and a missing list leaves the bundle
						// empty.
						Game gameInfo = Game.parse(array.optJSONObject(0));
						result.putParcelable(GAME_INFO_KEY, gameInfo);
					}
					
				} catch (Exception e) {
					// Any failure while parsing is reported as a WrappedException.
					throw new WrappedException();
				}
				
			}
		} else {
			throw new WrappedException();
		}
		return result;
	}

}
