/*
 * Removes a set of members from a guild. execute converts the ucidList string to a JSON array,
 * sends it with the guild id through a cached async task, and returns whatever handleResponse
 * produces from the reply.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberRemoveRequest extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request)
            throws CodedException, WrappedException {
        String apiPath = ApiUtils.buildUrl(2, request.getRequestPath());
        CachedRequestTask cachedRequestTask = new CachedRequestTask(
                context, apiPath, request);
        cachedRequestTask.setCacheEnabled(true);
        cachedRequestTask.setAsync(true);

        ClientRequestJson clientRequestJson = ApiUtils
                .getClientInfo(context);
        JSONObject jsonData = new JSONObject();
        JsonUtils2.putValue(jsonData, "guildId",
                request.getString("guildId"));
        // Converted before the try block; a JSONException while attaching it or setting the data
        // is only printed, and the request is still sent.
        JSONArray result = JsonUtils2.toJsonArray(request
                .getString("ucidList"));
        try {
            jsonData.put("ucidList",result);
            clientRequestJson.setData(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cachedRequestTask.setBody(clientRequestJson.toString());
        return handleResponse(request, cachedRequestTask.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response)
            {
        return null;
    }

}
