/*
 * Posts a new notice for a guild. execute sends the client info, with guildId and content as its
 * JSON data, to the url from ApiUtils.buildUrl(2, path), then passes the reply body to
 * handleResponse. parseResponse returns an empty bundle on success and throws a CodedException
 * with the server message and code otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishNoticeRequest extends BaseRequestOperation {

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException {
        Bundle data = new Bundle();
        // A success without data is also thrown as an error.
        if(!response.isSuccessWithData()){
            throw new CodedException(response.getMsg(), response.getCode());
        }
        return data;
    }

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());

        CachedRequestTask task = new CachedRequestTask(context, url, request);

        task.setCacheEnabled(true);
        task.setRequireNetwork(true);

        ClientRequestJson clientRequestJson = ApiUtils.getClientInfo(context);

        JSONObject json = new JSONObject();
        // If building the JSON fails, the error is only printed and the client info is sent
        // without this payload.
        try {
            long guildId = request.getLong("guildId");
            json.put("guildId", guildId);
            String content = request.getString("content");
            json.put("content", content);
            clientRequestJson.setData(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setBody(clientRequestJson.toString());

        HttpClient2.HttpResult httpResult = task.execute();

        return handleResponse(request, httpResult.body);
    }
}
