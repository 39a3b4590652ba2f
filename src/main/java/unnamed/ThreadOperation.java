/*
 * Sends a thread id and reports whether the server's data carries result 1. execute posts the
 * encrypted, gzipped body through handleResponse. parseResponse turns a failed reply into a
 * CodedException and a successful one into a boolean "result".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreadOperation extends BaseRequestOperation {

    @Override
    public Bundle execute(Context context, Request request) throws CodedException, WrappedException {
        String url = ApiUtils.buildUrl(request.getRequestPath());
        CachedRequestTask task = new CachedRequestTask(context, url, request);
        task.setGzipEnabled(true);
        task.setEncryptEnabled(true);

        final JSONObject reqData =  new JSONObject();
        ClientRequestJson requestJson = ApiUtils.getClientInfo(context);
        try {
            reqData.put("tid", request.getInt("tid"));
            requestJson.setData(reqData);
        } catch (JSONException e) {
            Logger.error(e);
        }
        task.setBody(requestJson.toString());

        return handleResponse(request, task.execute().body);
    }

    @Override
    protected Bundle parseResponse(ServerResponse response) throws CodedException, WrappedException {
        Bundle bundle = new Bundle();
        if (!response.isSuccessWithData()) {
            // A failed or data-less reply throws CodedException carrying the server's message and
            // code, so callers can tell server errors apart from parse errors.
            throw new CodedException(response.getMsg(), response.getCode());
        }
        try {
            JSONObject data = new JSONObject(response.getData().toString());
            // The flag is true only when "result" is exactly 1. A missing result defaults to 0 and
            // gives false, and so does a result of 2.
            bundle.putBoolean("result", data.optInt("result", 0) == 1);
        } catch (Exception e) {
            throw new WrappedException();
        }
        return bundle;
    }

}
