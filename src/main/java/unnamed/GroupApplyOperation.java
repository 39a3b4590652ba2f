/*
 * Sends an application to join a group, identified by group, user and application message id, and
 * returns the server's outcome. parseResponse does not throw on failure. It always copies code and
 * msg into the Bundle, and adds operator, operatorName and state when the response carries data,
 * so callers must check code themselves.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONObject;

public class GroupApplyOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
		String url = ApiUtils.buildUrl(3, request.getRequestPath());
		CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
		requestTask.setCacheable(true);
		requestTask.setRetryable(true);
		ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
		JSONObject data = new JSONObject();
		try {
			data.put("groupId", request.getLong("groupId"));
			// ucid is read as an int here, while groupId is read as a long. Any exception while
			// building data is logged and the body is sent without it.
			data.put("ucid", request.getInt("ucid"));
			data.put("applyMsgId", request.getString("applyMsgId"));
			clientRequestJson.setData(data);
		} catch (Exception e) {
			Logger.logException(e);
		}
		requestTask.setRequestBody(clientRequestJson.toString());
		HttpClient2.HttpResult httpResult = requestTask.execute();
		return handleResponse(request, httpResult.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) {
		Bundle resultData = new Bundle();
		resultData.putLong("code", response.getCode());
		resultData.putString("msg", response.getMsg());
		JSONObject data = (JSONObject) response.getData();
		if (null != data) {
			// When a key is absent, optLong and optInt return 0 and optString returns an empty
			// string.
			resultData.putLong("operator", data.optLong("operator"));
			resultData.putString("operatorName", data.optString("operatorName"));
			resultData.putInt("state", data.optInt("state"));
		}

		return resultData;
	}
}
