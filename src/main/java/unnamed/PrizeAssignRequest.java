/*
 * Assigns the prize named by prizeId to a list of ucid values and reports only success or failure.
 * execute builds the body on the client info, runs a CachedRequestTask and passes the reply body
 * to handleResponse. parseResponse returns an empty Bundle on success and throws CodedException
 * otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeAssignRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setUseCache(true);
        requestTask.setForceRefresh(true);
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            JSONObject toData = new JSONObject();
            toData.put("prizeId", request.getString("prizeId"));
            // ucidList must be JSON array text such as "[7,8]". Anything else throws
            // JSONException, which is logged, and the request is then sent with no data at all.
            toData.put("ucidList", new JSONArray(request.getString("ucidList")));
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
        // No field of the reply is read, so success is signalled only by the absence of an
        // exception.
        return bundle;
    }
}
