/*
 * Sends a delete request for the friend whose id is the request's ucid. It posts client info with
 * that id as data to the path on service 3, with caching and retry enabled, and reports only
 * success or failure.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDeleteOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        CachedRequestTask cachedRequestTask = new CachedRequestTask(context, ApiUtils.buildUrl(3, request.getRequestPath()), request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setRetryEnabled(true);
        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);

        // A JSONException here is printed, and the request still goes out without the data field.
        try {
            JSONObject data = new JSONObject();
            data.put("ucid", request.getLong("ucid"));
            clientInfo.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        cachedRequestTask.setBody(clientInfo.toString());
        Logger.info("FriendDeleteOperation request: %s", clientInfo.toString());

        HttpClient2.HttpResult result = cachedRequestTask.execute();
        Logger.info("FriendDeleteOperation get result %s", result.body);
        return this.handleResponse(request, result.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse serverResponse) throws CodedException {
        Bundle bundle = new Bundle();
        if(!serverResponse.isSuccess()) {
            throw new CodedException(serverResponse.getMsg(), serverResponse.getCode());
        } else {
            return bundle;
        }
    }
}
