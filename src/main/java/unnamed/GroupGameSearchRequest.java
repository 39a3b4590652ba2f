package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

/**
 * The group game picker's search (40015, game.search.searchByName): sends the name typed and the
 * page asked; the games found go under "searchGameList" as GameSearchRequest reads them.
 */
public class GroupGameSearchRequest extends GameSearchRequest {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		CachedRequestTask task = new CachedRequestTask(context, ApiUtils.buildUrl(3, request.getRequestPath()), request);
		task.setSigned(true);
		task.setEncrypted(true);
		ClientRequestJson body = ApiUtils.getClientInfo(context);
		JSONObject data = new JSONObject();
		try {
			data.put("name", request.getString("name"));
			body.setData(data);
			body.setPage(request.getInt("page"), request.getInt("size"), "");
		} catch (Exception e) {
			Logger.warn(e);
		}
		task.setBody(body.toString());
		return handleResponse(request, task.execute().body);
	}
}
