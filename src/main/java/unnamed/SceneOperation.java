/*
 * Sends a scene id and returns the server's raw JSON reply as a string under "data". parseResponse
 * does no success check, so failed replies pass through as well.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        final JSONObject reqData =  new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            // sceneId is read from the request as a string and sent as a string.
            reqData.put("sceneId", request.getString("sceneId"));
            requestJson.setData(reqData);
        } catch (JSONException e) {
            Logger.error(e);
        }
        task.setBody(requestJson.toString());

        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) {
        Bundle bundle = new Bundle();
        // No success check is made. A null raw JSON becomes "{}", so "data" is always present, and
        // this override declares no exceptions.
        JSONObject rawJsonObj = response.getRawJson();
        bundle.putString("data", rawJsonObj == null ? "{}" : rawJsonObj.toString());
        return bundle;
    }
}
