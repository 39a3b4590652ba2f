/*
 * Asks whether the user given by the request's ucid is a friend. It posts client info with that id
 * as data to service 3, with caching and retry enabled, and returns the answer as a boolean under
 * the result key.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendIsFriendOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, ApiUtils.buildUrl(3, request.getRequestPath()), request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setRetryEnabled(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);

        // A JSONException is printed, and the request is sent without data.
        try {
            JSONObject data = new JSONObject();
            data.put("ucid", request.getLong("ucid"));
            clientInfo.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        cachedRequestTask.setBody(clientInfo.toString());
        Logger.info("FriendIsFriendOperation request: %s", clientInfo.toString());

        HttpClient2.HttpResult result = cachedRequestTask.execute();
        Logger.info("FriendIsFriendOperation get result %s", result.body);
        return this.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws CodedException {
        Bundle bundle = new Bundle();
        if(!serverResponse.isSuccess()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        } else {
            JSONObject data = (JSONObject)serverResponse.getData();
            // The result is false when data is null or lacks a true result field, e.g. {} gives
            // false; a failed response throws instead of reaching here.
            bundle.putBoolean("result", data != null && data.optBoolean("result"));
            return bundle;
        }
    }
}
