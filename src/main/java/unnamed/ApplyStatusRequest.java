/*
 * Posts the client info plus a sceneId to the built URL and returns one boolean read from the
 * reply. execute builds the JSON body, runs a CachedRequestTask and hands the reply body to the
 * inherited handleResponse. parseResponse, the override for reading a ServerResponse, throws
 * CodedException with the server's message and code when the reply is not success-with-data.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyStatusRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject toData = new JSONObject();
            // If put throws JSONException, the error is only logged, setData is skipped and the
            // request is still sent with the client info alone.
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
            //是否已申请
            bundle.putBoolean("hasApply", payload.optBoolean("hasApply"));
        }
        return bundle;
    }
}
