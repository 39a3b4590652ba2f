/*
 * Looks up a single user by ucid on the server and returns the parsed profile. execute builds a
 * cacheable, retryable request whose JSON data holds only the ucid, sends it, and passes the raw
 * body to handleResponse, which calls parseResponse. A failed response becomes a CodedException
 * carrying the server's message and code. A successful response whose data cannot be parsed gives
 * an empty Bundle and a logged error.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.friend.model.pojo.BaseUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendSearchOperation extends BaseRequestOperation {

	
	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
		String url = ApiUtils.buildUrl(3, request.getRequestPath());
		CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
		requestTask.setCacheable(true);
		requestTask.setRetryable(true);
		ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);
		try{
			JSONObject data = new JSONObject();
			// The ucid comes from the caller's Request. If the JSONException branch is taken, the
			// client info is sent without data.
			data.put("ucid", request.getLong("ucid"));
			clientRequestJson.setData(data);
		}catch(JSONException e){
			e.printStackTrace();
		}
		requestTask.setRequestBody(clientRequestJson.toString());
		Logger.logFormat("FriendSearchNewOperation request: %s", clientRequestJson.toString());
		HttpClient2.HttpResult httpResult = requestTask.execute();
		Logger.logFormat("FriendSearchNewOperation get result %s", httpResult.body);
		return handleResponse(request, httpResult.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) throws CodedException {
		Bundle resultData = new Bundle();
		if(response.isSuccess()){
			try{
				JSONObject data = (JSONObject)response.getData();
				resultData.putParcelable("search_result", BaseUserInfo.parse(data));
			}catch (Exception e) {
				Logger.logError(e);
			}
		}else{
			throw new CodedException(response.getMsg(), response.getCode());
		}
		return resultData;
	}

}
