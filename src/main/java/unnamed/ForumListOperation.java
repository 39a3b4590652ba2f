/*
 * Requests a forum list in one signed call whose body is just the client info, then hands the
 * reply body to the inherited handleResponse. parseResponse reads the "list" array from the
 * response data and stores it in the bundle as a JSON string.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumListOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request)
			throws CodedException, WrappedException {
		String uri = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, uri, request);
		

		task.setCommonParams(true);
		task.setSigned(true);
		

		ClientRequestJson json = ApiUtils.getClientInfo(context);
		
		JSONObject data = new JSONObject();

		task.setBody(json.toString());
		HttpClient2.HttpResult result = task.execute();
		return handleResponse(request, result.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response)
			throws WrappedException {
		Bundle result = new Bundle();
		JSONObject data = (JSONObject) response.getData();
		JSONArray list = JsonUtils2.getArray(data, "list");
		// When the array is missing, a null string is still stored under "list", so the key is
		// present either way.
		result.putString("list", list==null ? null : list.toString());
		return result;
	}

}
