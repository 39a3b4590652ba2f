/*
 * Posts device and build fields plus a JSON array of trace info to the request path as a flat JSON
 * body, marked as a direct request. It returns an empty bundle whatever the server replies.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.service.RequestService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraceStatRequestService implements RequestService.RequestExecutor {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException {
        String path = request.getRequestPath();

        // The path is used as given, with no ApiUtils URL building and no client info wrapper,
        // unlike the other operations here.
        CachedRequestTask task = new CachedRequestTask(context, path, request);
        task.setDirectRequest(true);

        JSONObject data = new JSONObject();
        try {
            data.put("api_level", request.getString("api_level"));
            data.put("model", request.getString("model"));
            data.put("platform", request.getString("platform"));
            data.put("version", request.getString("version"));
            data.put("uuid", request.getString("uuid"));
            data.put("ch", request.getString("ch"));
            data.put("build", request.getString("build"));
            // Fields are added in order, so a JSON error, such as invalid "trace_info_data", keeps
            // the fields already put and the body is sent anyway.
            data.put("data", new JSONArray(request.getString("trace_info_data")));
        } catch (JSONException e) {
            Logger.error(e);
        }

        Logger.debug(data.toString());

        task.setBody(data.toString());

        HttpClient2.HttpResult result = task.execute();

        Logger.debug("%s response: %s", "TraceStat#", result.body);

        // The reply body is only logged above; nothing from it goes into the bundle.
        return emptyBundle(result.body);
    }

    private Bundle emptyBundle(String result) {
        return new Bundle();
    }
}
