/*
 * Sends an action request to the server and turns its reply into a result bundle. execute builds a
 * JSON body from the shared client info plus an action name and optional parameters, posts it
 * through CachedRequestTask, and passes the response body to handleResponse, which leads to
 * parseResponse.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionRequestHandler extends BaseRequestOperation {
    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {

        String requestUrl = ApiUtils.buildUrl(3, request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, requestUrl, request);
        task.setCacheEnabled(true);
        task.setForceNetwork(true);

        ClientRequestJson json = ApiUtils.getClientInfo(context);
        try {
            JSONObject data = new JSONObject();
            data.put("action", request.getString("action"));
            // Each bundle entry is copied as is into a nested params object; without a bundle the
            // params key is left out.
            Bundle params = (Bundle) request.getParcelable("params");
            if (params != null) {
                JSONObject dataJson = new JSONObject();
                for (String key : params.keySet()) {
                    dataJson.put(key, params.get(key));

                }
                data.put("params", dataJson);
            }
            // The ucid goes inside the client object, not into data.
            if (request.contains("ucid")) {
                json.getJSONObject("client").put("ucid", request.getLong("ucid"));
            }
            json.setData(data);
        } catch (JSONException exp) {
            Logger.error(exp);
        }
        task.setBody(json.toString());

        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse uccResponse) throws CodedException {
        Bundle result = new Bundle();
        result.putLong("code", uccResponse.getCode());
        result.putString("msg", uccResponse.getMsg());
        // On failure this throws with the server's message and code; the bundle with code and msg
        // is returned only on success.
        if (!uccResponse.isSuccess()) {
            throw new CodedException(uccResponse.getMsg(), uccResponse.getCode());
        }
        return result;
    }
}
