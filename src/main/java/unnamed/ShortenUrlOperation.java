/*
 * Requests a short form of one URL. The request's originalUrl goes as the sole element of a "list"
 * array in the JSON data, with setPage(1, 1, ""), sent through a cached, force-refreshed task. The
 * string form of the response data is returned under "shortUrl".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShortenUrlOperation extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask requestTask = new CachedRequestTask(context, url, request);
        requestTask.setCacheEnabled(true);
        requestTask.setForceRefresh(true);

        ClientRequestJson clientJson = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            JSONArray list = new JSONArray();
            list.put(request.getString("originalUrl"));
            data.put("list", list);
            clientJson.setData(data);
            clientJson.setPage(1, 1, "");
        } catch (Exception e){
            Logger.log(e);
        }

        // Logs the full request body before it is sent.
        Logger.log("=================ShortenUrlOperation#execute request:" + clientJson.toString());
        requestTask.setBody(clientJson.toString());
        HttpClient2.HttpResult cachedResult = requestTask.execute();
        return handleResponse(request, cachedResult.body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        if(!response.isSuccessWithData()){
            // A failed response gives a WrappedException without the server code or message,
            // unlike the search operations.
            throw new WrappedException();
        }
        bundle.putString("shortUrl", response.getData().toString());
        return bundle;
    }
}
