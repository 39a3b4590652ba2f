/*
 * Sends a follow request for a comma-separated list of game ids and returns the server's raw JSON
 * reply as a string under "result". execute turns "gameIds" into a JSON array of integers, posts
 * it encrypted and gzipped, and logs the reply. It then passes the reply to handleResponse, which
 * uses parseResponse here.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowGameOperation extends BaseRequestOperation{

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        final JSONObject reqData =  new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {

            String gids = request.getString("gameIds");
            // For example, "12,34" becomes [12,34]. Integer.valueOf throws NumberFormatException
            // on an empty or non-numeric part, and that exception is not a JSONException, so the
            // catch below does not take it.
            String [] gid_arr = gids.split(",");
            JSONArray list = new JSONArray();
            for(String gid:gid_arr){
                list.put(Integer.valueOf(gid));
            }
            reqData.put("gameIds",list);
            requestJson.setData(reqData);
        } catch (JSONException e) {
            Logger.error(e);
        }
        task.setBody(requestJson.toString());
        HttpClient2.HttpResult result = task.execute();

        Logger.debug("%s FollowGameOperation get result %s", "follow", result.body);
        return handleResponse(request, result.body);

    }



    @Override
    protected Bundle parseResponse(ServerResponse response) throws WrappedException {
        Bundle bundle = new Bundle();
        // Response code 5000014 passes as well as success; any other unsuccessful response throws
        // WrappedException.
        if (!response.isSuccess() && 5000014 != response.getCode()) {
            throw new WrappedException();
        }
        JSONObject rawJsonObj = response.getRawJson();
        // A null raw JSON becomes "{}", so "result" is always present in the returned bundle.
        bundle.putString("result", rawJsonObj == null ? "{}" : rawJsonObj.toString());
        return bundle;
    }
}
