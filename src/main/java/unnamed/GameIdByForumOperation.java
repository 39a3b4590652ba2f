/*
 * Resolves the game id that belongs to a forum id. execute stores the request's fid and url in
 * fields and sends fid in the data; parseResponse echoes both back beside the server's gameId.
 * parseResponse therefore depends on execute having run first on the same instance.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GameIdByForumOperation extends BaseRequestOperation {
	/**
	 * Written in execute and read in parseResponse; this is how the values carry over between the
	 * two calls.
	 */
	private int fid;
	private String url;

	@Override
	public Bundle execute(Context context, Request request)throws CodedException, WrappedException {
		String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
		task.setCacheable(true);
		task.setForceRefresh(true);

		ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
		try {
			JSONObject objData = new JSONObject();
			fid = request.getInt("fid");
			objData.put("fid", fid);
			url = request.getString("url");
			requestJson.setData(objData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		task.setBody(requestJson.toString());
		Logger.debug("%s GetGameIdByFidOperation request: %s", "forum", requestJson.toString());
		HttpClient2.HttpResult result = task.execute();
		Logger.debug("%s GetGameIdByFidOperation get result %s", "forum", result.body);
		return super.handleResponse(request, result.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response)throws WrappedException {
		Bundle bundle = new Bundle();
        bundle.putString("url", url);
		// If data or gameId is missing, the error is logged and the bundle still holds url but
		// neither gameId nor fid.
		if (response.isSuccess()) {
			try {
				JSONObject json = response.getRawJson().getJSONObject("data");
				json = new JSONObject(json.toString());
				bundle.putInt("gameId", json.getInt("gameId"));
				bundle.putInt("fid", fid);
			} catch (Exception e) {
                Logger.logError(e);
			}
		}
		if(!response.isSuccess()) {
			throw new WrappedException();
		}
		return bundle;
	}
}
