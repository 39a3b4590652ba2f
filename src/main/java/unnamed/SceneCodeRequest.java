/*
 * Sends a sceneId and returns the code and params strings from the reply. execute builds the body
 * on the client info, runs a CachedRequestTask and passes the reply body to handleResponse.
 * parseResponse throws CodedException when the reply is not success-with-data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneCodeRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject toData = new JSONObject();
            // A JSONException from the put is logged, and the request is then sent with the client
            // info alone.
            toData.put("sceneId", request.getString("sceneId"));
            requestJson.setData(toData);
        } catch (JSONException e) {
            Logger.logError(e);
        }
        requestTask.setPostBody(requestJson.toString());
        HttpClient2.HttpResult serverResponse = requestTask.execute();

        return handleResponse(request, serverResponse.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle bundle = new Bundle();
        if (!response.isSuccessWithData()) {
            throw new CodedException(response.getMsg(), response.getCode());
        }

        JSONObject payload = (JSONObject) response.getData();
        if (payload != null) {
            // optString yields "" for a missing field, so both keys are set whenever a payload
            // exists. Reading them back gives null only when the payload was null.
            bundle.putString("code", payload.optString("code"));
            bundle.putString("params", payload.optString("params"));
        }
        return bundle;
    }
}
