/*
 * Unfollows a batch of games. execute turns the comma-separated "gameIds" text into an integer
 * JSON array inside the client info body and posts it. parseResponse returns the per-game
 * FollowResult list under "list", together with a NetState holding the outer code and message
 * under "state".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.model.parcel.other.NetState;
import app.velritia.cn.model.pojo.FollowResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量取消关注游戏
 */
public class UnfollowGameOperation extends BaseRequestOperation {

	@Override
	public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

		String requestUrl = ApiUtils.buildUrl(request.getRequestPath());
		CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
		task.setCompressed(true);
        task.setEncrypted(true);
		
		JSONObject data = new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            String gameIds = request.getString("gameIds");
            // For example, "12,34" becomes [12, 34]. A blank or non-numeric id throws
            // NumberFormatException, which this JSONException catch does not handle, so execute
            // fails.
            String[] ids = gameIds.split(",");
            JSONArray array = new JSONArray();
            for (String id : ids) {
                array.put(Integer.valueOf(id));
            }
            data.put("gameIds", array);
            requestJson.setData(data);
        } catch (JSONException e) {
            Logger.error(e);
        }
		task.setBody(requestJson.toString());
		HttpClient2.HttpResult result = task.execute();
		Logger.debug("%s UnFollowGameOperation get result %s", "follow", result.body);
		return handleResponse(request, result.body);
	}

	@Override
	protected Bundle parseResponse(ServerResponse response) {
		Bundle bodyBundle = new Bundle();
		try {
			// A failure with code 5000014 still counts as usable; it is not parsed below unless
			// its code is 2000000.
			if (!response.isSuccess() 
					&& 5000014 != response.getCode()) {
				// 请求失败且错误码不为5000014
				bodyBundle.putParcelableArrayList("list", null);
				// This throw lands in the catch below. A failure therefore still returns a bundle
				// with a null list and the state, and only a warning is logged.
				throw new WrappedException();
			}
			// The list is parsed only for code 2000000; other accepted codes return the state with
			// no "list" entry.
			if(response.getCode() == 2000000) {
    			JSONObject data = (JSONObject) response.getData();
                if (data != null) {
                    JSONArray serviceData = data.optJSONArray("list");
                    if (serviceData != null && serviceData.length() > 0) {
                        ArrayList<FollowResult> results = new ArrayList<FollowResult>();
                        for (int i = 0; i < serviceData.length(); i++) {
                            // getJSONObject throws on an item that is not an object. The catch
                            // then stores null for the whole list instead of keeping partial
                            // results.
                            FollowResult result = FollowResult.parse(serviceData.getJSONObject(i));
                            results.add(result);
                        }
                        bodyBundle.putParcelableArrayList("list", results);
                    }
                }
            }
		} catch (Exception e) {
			bodyBundle.putParcelableArrayList("list", null);
			Logger.warn(e);
		}
		// The state is added on every path, including the failure paths above.
		NetState state = new NetState();
        state.code = response.getCode();
        state.msg = response.getMsg();
        bodyBundle.putParcelable("state", state);
		return bodyBundle;
	}
}
