/*
 * Sends a text message from a guild to a list of target ids as an encrypted, cache-enabled
 * request, then passes the raw response body to the base class's handleResponse. parseResponse
 * returns null, so this class adds no parsed data of its own.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送传单
 */
public class SendTrumpetHandler extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setCacheEnabled(true);
        task.setEncrypted(true);

        ClientRequestJson clientInfo = ApiUtils.getClientInfo(context);
        JSONObject data = new JSONObject();
        try {
            data.put("guildId", request.getLong("guildId"));
            data.put("content", request.getString("content"));
            // "targetIds" must hold JSON array text such as "[3,7]"; otherwise the JSONException
            // is only printed, setData is skipped, and the body goes out without data.
            data.put("targetIds", new JSONArray(request.getString("targetIds")));
            clientInfo.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setBody(clientInfo.toString());

        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse r) {
        return null;
    }
}
